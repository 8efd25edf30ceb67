/*
 * Tests the document screen, which is built with id and title extras after logging in. A known
 * document fills the post title and content once its answer arrives, and the back button finishes
 * the screen. An unknown id shows the server's message in a dialog.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.HelpCenterActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTypeDetailsActivityTest {

    private HelpCenterTypeDetailsActivity start(String id, String title) throws Exception {
        Host.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterTypeDetailsActivity.class)
                .putExtra("id", id).putExtra("title", title);
        return Robolectric.buildActivity(HelpCenterTypeDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDocumentsTitleAndTextAndBackCloses() throws Exception {
        HelpCenterTypeDetailsActivity a = start("6", "忘记密码怎么办");
        TextView postTitle = view(a, "post_title");
        // The post title stays empty until the answer arrives, so the test waits on its length.
        Host.await(() -> postTitle.getText().length() > 0);
        assertEquals("忘记密码怎么办", postTitle.getText().toString());
        assertEquals("忘记密码怎么办", ((TextView) view(a, "title")).getText().toString());
        assertEquals("在登录页点击“忘记密码”，通过手机验证码或邮箱重置密码。",
                ((TextView) view(a, "post_content")).getText().toString().trim());
        view(a, "return_img").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownIdShowsTheServersMessage() throws Exception {
        start("999", "不存在");
        int message = ResourceIDFinder.getResIdID("chat_dialog_message");
        // Waits for a dialog with a message view, since the latest dialog may be null or one
        // without it.
        Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("文档不存在", ((TextView) dialog.findViewById(message)).getText().toString());
    }
}
