/*
 * Tests the help center start screen, which lists categories, searches on Enter, links to the
 * feedback list and takes its look from HelpCenterActivityUIConfig. The static helpers view,
 * titles, clickItem and enter are imported by the other help center tests, so changing them
 * changes those tests too. start() logs in, builds the screen and waits until its list has items,
 * because the list is filled only when an answer arrives.
 */
package com.valvavia.kf5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5sdk.model.HelpCenterItem;
import com.kf5sdk.model.UserInfo;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.SDKPreference;
import com.zaldarix.config.HelpCenterActivityUIConfig;
import com.zaldarix.config.KF5SDKActivityUIConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    /**
     * Package-visible and static so the other help center tests can call it with their own
     * activity.
     */
    static <T extends android.view.View> T view(Activity a, String id) {
        return a.findViewById(ResourceIDFinder.getResIdID(id));
    }

    /** The titles the screen's list shows, once its answer has arrived. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Casts each item to HelpCenterItem and collects its value, so it only works on lists
        // whose adapter holds that type.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((HelpCenterItem) list.getAdapter().getItem(i)).getValue());
        }
        return titles;
    }

    static Intent clickItem(Activity a, int position) {
        ListView list = view(a, "help_center_listview");
        // performItemClick with a null view is enough to reach the item listener; the started
        // intent is read from the shadow and is null if nothing started.
        list.performItemClick(null, position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    static void enter(EditText box, String text) {
        box.setText(text);
        // Sends only ACTION_DOWN; the type screen's test adds ACTION_UP separately to check that
        // one full press searches once.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private HelpCenterActivity start() throws Exception {
        Host.login();
        HelpCenterActivity a = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ListView list = view(a, "help_center_listview");
        Host.await(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    @After
    public void resetConfig() {
        // The UI config is static, so it is cleared after every test.
        KF5SDKActivityUIConfig.setHelpCenterActivityUIConfig(null);
    }

    @Test
    public void listsCategoriesAndOpensThemContactUsAndBack() throws Exception {
        HelpCenterActivity a = start();
        assertEquals(List.of("常见问题", "账号与安全", "支付与退款"), titles(view(a, "help_center_listview")));
        Intent type = clickItem(a, 1);
        assertEquals(HelpCenterTypeActivity.class.getName(), type.getComponent().getClassName());
        // The category at position 1 passes its id "2" and its title as extras.
        assertEquals("2", type.getStringExtra("id"));
        assertEquals("账号与安全", type.getStringExtra("title"));
        view(a, "help_center_connect_us").performClick();
        assertEquals(LookFeedBackActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        view(a, "return_img").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void enterSearchesAndResultsOpenTheDocument() throws Exception {
        HelpCenterActivity a = start();
        ListView list = view(a, "help_center_listview");
        EditText box = view(a, "search_content_edittext");
        // Tapping the hint layout brings up the search box before typing.
        view(a, "serch_reminder_layout").performClick();
        enter(box, "   ");
        assertEquals("", box.getText().toString());
        // A blank query only clears the box and keeps the categories, so position 0 still opens a
        // category screen.
        assertEquals(HelpCenterTypeActivity.class.getName(), clickItem(a, 0).getComponent().getClassName());

        enter(box, "退款");
        // A real query also clears the box, and its results replace the categories, so item 0 now
        // opens a document.
        assertEquals("", box.getText().toString());
        Host.await(() -> titles(list).contains("退款多久到账"));
        assertEquals(List.of("退款多久到账", "哪些订单可以申请退款"), titles(list));
        Intent doc = clickItem(a, 0);
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("7", doc.getStringExtra("id"));
        assertEquals("退款多久到账", doc.getStringExtra("title"));
    }

    @Test
    public void errorAnswerShowsItsMessageAndKeepsTheList() throws Exception {
        HelpCenterActivity a = start();
        UserInfo nobody = SDKPreference.getUserInfo(a);
        // An empty email in the saved user makes the search answer with an error.
        nobody.setEmail("");
        SDKPreference.saveUserInfo(a, nobody);
        enter(view(a, "search_content_edittext"), "退款");
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .findViewById(ResourceIDFinder.getResIdID("chat_dialog_message")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("appid 或 email 无效", ((TextView) dialog.findViewById(
                ResourceIDFinder.getResIdID("chat_dialog_message"))).getText().toString());
        // The category list stays as it was after the error.
        assertEquals(List.of("常见问题", "账号与安全", "支付与退款"), titles(view(a, "help_center_listview")));
    }

    @Test
    public void uiConfigSetsTitleLinkAndBar() throws Exception {
        HelpCenterActivityUIConfig config = new HelpCenterActivityUIConfig();
        config.setTvTitleText("常见帮助");
        config.setTvConnectUsText("找客服");
        // Colours are ARGB ints: 0xFFFF0000 is opaque red and 0xFF00AA00 opaque green; the title
        // bar colour is read back from its ColorDrawable background.
        config.setTvConnectUsTextColor(0xFFFF0000);
        config.setTitleBarBackground(0xFF00AA00);
        KF5SDKActivityUIConfig.setHelpCenterActivityUIConfig(config);
        Host.login();
        // No wait is needed here, since the config is applied while the screen is built, before
        // any answer.
        HelpCenterActivity a = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertEquals("常见帮助", ((TextView) view(a, "title")).getText().toString());
        TextView link = view(a, "help_center_connect_us");
        assertEquals("找客服", link.getText().toString());
        assertEquals(0xFFFF0000, link.getCurrentTextColor());
        assertEquals(0xFF00AA00, ((ColorDrawable) view(a, "help_center_top_layout").getBackground()).getColor());
    }
}
