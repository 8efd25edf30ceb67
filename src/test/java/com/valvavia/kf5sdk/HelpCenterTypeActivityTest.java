/*
 * Tests the forum list of a help center category, reusing the helpers from HelpCenterActivityTest.
 * With id and title extras the screen lists that category's forums and opens a forum's posts. With
 * no extras it shows a default title and all forums, and its search results open documents. A
 * further test checks that an Enter press made of a down and an up event searches once and shows
 * no empty-query toast.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.HelpCenterActivityTest.clickItem;
import static com.valvavia.kf5sdk.HelpCenterActivityTest.enter;
import static com.valvavia.kf5sdk.HelpCenterActivityTest.titles;
import static com.valvavia.kf5sdk.HelpCenterActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTypeActivityTest {

    private HelpCenterTypeActivity start(Intent intent) throws Exception {
        Host.login();
        HelpCenterTypeActivity a = Robolectric.buildActivity(HelpCenterTypeActivity.class, intent).setup().get();
        ListView list = view(a, "help_center_listview");
        // Every test starts from a loaded list because start waits for the first answer.
        Host.await(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    @Test
    public void listsTheCategorysForumsAndOpensOne() throws Exception {
        // The title extra becomes the screen's title, and id "2" selects that category's forums.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterTypeActivity.class)
                .putExtra("id", "2").putExtra("title", "账号与安全");
        HelpCenterTypeActivity a = start(intent);
        assertEquals("账号与安全", ((TextView) view(a, "title")).getText().toString());
        assertEquals(List.of("账号设置", "密码找回"), titles(view(a, "help_center_listview")));
        Intent child = clickItem(a, 1);
        assertEquals(HelpCenterTypeChildActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("4", child.getStringExtra("id"));
        assertEquals("密码找回", child.getStringExtra("title"));
    }

    @Test
    public void withoutExtrasListsAllForumsAndSearchResultsOpenDocuments() throws Exception {
        HelpCenterTypeActivity a = start(new Intent());
        ListView list = view(a, "help_center_listview");
        assertEquals("文档分类", ((TextView) view(a, "title")).getText().toString());
        // Without extras all five forums are listed.
        assertEquals(5, list.getAdapter().getCount());
        EditText box = view(a, "search_content_edittext");
        enter(box, " ");
        // Unlike the start screen, a blank query here shows a toast as well as clearing the box.
        assertEquals("请输入搜索内容...", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        enter(box, "密码");
        Host.await(() -> titles(list).contains("忘记密码怎么办"));
        assertEquals(List.of("忘记密码怎么办"), titles(list));
        Intent doc = clickItem(a, 0);
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("6", doc.getStringExtra("id"));
    }

    @Test
    public void enterPressedOnceShowsNoEmptyQueryToast() throws Exception {
        EditText box = view(start(new Intent()), "search_content_edittext");
        enter(box, "密码");
        // After the search on ACTION_DOWN the box is empty, so handling ACTION_UP as well would
        // show the empty-query toast; none may appear.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertNull(ShadowToast.getLatestToast());
    }
}
