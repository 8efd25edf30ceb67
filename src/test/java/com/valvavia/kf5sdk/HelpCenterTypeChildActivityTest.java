/*
 * Tests the post list of one forum, using the shared helpers from HelpCenterActivityTest. start()
 * logs in, builds the screen with the given intent and waits for its list to fill. With id and
 * title extras only that forum's posts appear, and a click opens the document with its id and
 * title. Without extras the screen shows a default title and all eight posts.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.HelpCenterActivityTest.clickItem;
import static com.valvavia.kf5sdk.HelpCenterActivityTest.titles;
import static com.valvavia.kf5sdk.HelpCenterActivityTest.view;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTypeChildActivityTest {

    private HelpCenterTypeChildActivity start(Intent intent) throws Exception {
        Host.login();
        HelpCenterTypeChildActivity a = Robolectric.buildActivity(HelpCenterTypeChildActivity.class, intent)
                .setup().get();
        ListView list = view(a, "help_center_listview");
        Host.await(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    @Test
    public void listsTheForumsPostsAndOpensTheDocument() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterTypeChildActivity.class)
                .putExtra("id", "5").putExtra("title", "退款说明");
        HelpCenterTypeChildActivity a = start(intent);
        assertEquals("退款说明", ((TextView) view(a, "title")).getText().toString());
        assertEquals(List.of("退款多久到账", "哪些订单可以申请退款"), titles(view(a, "help_center_listview")));
        Intent doc = clickItem(a, 1);
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("8", doc.getStringExtra("id"));
        assertEquals("哪些订单可以申请退款", doc.getStringExtra("title"));
    }

    @Test
    public void withoutExtrasListsAllPosts() throws Exception {
        HelpCenterTypeChildActivity a = start(new Intent());
        assertEquals("文档列表", ((TextView) view(a, "title")).getText().toString());
        // Without extras every post is listed, eight in all.
        assertEquals(8, ((ListView) view(a, "help_center_listview")).getAdapter().getCount());
    }
}
