/*
 * Checks that OrderAttributeActivity, opened with a ticket_id extra, fetches that ticket and lists
 * its fields as name and value rows. It also checks that destroying the screen stops the network
 * threads its request queue started.
 */
package com.valvavia.kf5sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class OrderAttributeActivityTest {

    @Test
    public void listsTheTicketsFieldsAsNameAndValue() throws Exception {
        Host.login();
        // The baseline of live NetworkDispatcher threads is taken before the activity creates its
        // queue.
        int threads = Tickets.dispatchers();
        ActivityController<OrderAttributeActivity> controller = Robolectric.buildActivity(OrderAttributeActivity.class,
                new Intent().putExtra("ticket_id", "1")).setup();
        OrderAttributeActivity activity = controller.get();
        ListView list = activity.findViewById(ResourceIDFinder.getResIdID("activity_order_attr_list_view"));
        // Four rows are awaited, but only the first three are checked by content.
        Host.await(() -> list.getCount() == 4);
        String[][] fields = {{"工单编号", "1"}, {"标题", "演示应用"}, {"状态", "已关闭"}};
        for (int i = 0; i < fields.length; i++) {
            // A null convertView makes the adapter build a fresh row, so each row is checked apart
            // from what is on screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(fields[i][0], text(row, "user_field_name"));
            assertEquals(fields[i][1], text(row, "user_field_value"));
        }
        controller.destroy();
        // The check uses at most the baseline rather than equality, since other queues' threads
        // may also end meanwhile.
        Host.await(() -> Tickets.dispatchers() <= threads);
    }

    private static String text(View row, String name) {
        return ((TextView) row.findViewById(ResourceIDFinder.getResIdID(name))).getText().toString();
    }
}
