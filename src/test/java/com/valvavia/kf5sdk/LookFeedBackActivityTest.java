/*
 * Tests the ticket list screen LookFeedBackActivity against tickets created through Tickets for a
 * freshly logged-in user. It covers paging by ten with a load-more footer, pull-down reload from
 * the first page, and a refresh that fails on an unreachable server. It also checks that the
 * request threads end with the screen and that unread markers clear on tap. The helpers imitate a
 * finger on RefreshListView: they select a position, let the main looper lay out, then feed
 * scroll-state or touch events.
 */
package com.valvavia.kf5sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.kf5sdk.model.Requester;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.view.RefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LookFeedBackActivityTest {
    /**
     * Set by open and read by every helper below, so open must run first in each test.
     */
    private ActivityController<LookFeedBackActivity> controller;
    private LookFeedBackActivity activity;
    private RefreshListView list;

    /** Opens the screen and waits for its first page. */
    private void open(int rows) throws Exception {
        controller = Robolectric.buildActivity(LookFeedBackActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listview"));
        // The count includes the list's header and footer, so a page of n rows shows n + 2, and
        // data rows start at position 1.
        Host.await(() -> list.getAdapter().getCount() == rows + 2);
        layout();
    }

    private void layout() {
        // Idling the main looper for 100 ms runs queued layout and posted work, so child views
        // match the selection before anything reads them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String title(int position) {
        return ((Requester) list.getItemAtPosition(position)).getTitle();
    }

    /** Scrolls until the footer shows and stops, as a finger would. */
    private void scrollToEnd() {
        // Selecting the last position brings the footer into view, and the idle scroll state is
        // what the list reacts to as the end of a scroll.
        list.setSelection(list.getCount() - 1);
        layout();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void touch(int action, float y) {
        // Only y varies between events; x stays at 10 and both times are 0.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** Pulls the list down from its top and lets go. */
    private void pull() {
        list.setSelection(0);
        layout();
        touch(MotionEvent.ACTION_DOWN, 10);
        // y goes from 10 to 800 over two moves, a drag long enough for the list to count as a pull
        // when the finger lifts.
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_MOVE, 800);
        touch(MotionEvent.ACTION_UP, 800);
    }

    private View marker(int position) {
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted from the list position.
        return list.getChildAt(position - list.getFirstVisiblePosition())
                .findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_update"));
    }

    @Test
    public void pagesByTenAndPullDownReloadsFromTheFirstPage() throws Exception {
        Host.login("look-pages@example.com");
        for (int i = 1; i <= 11; i++) {
            Tickets.create("工单" + i);
        }
        open(10);
        // With 11 tickets the first page holds 10, newest first: position 1 is the eleventh ticket
        // and position 10 the second.
        assertEquals("工单11", title(1));
        assertEquals("工单2", title(10));

        scrollToEnd();
        // The second page adds the one remaining ticket: 11 rows plus header and footer make 13.
        Host.await(() -> list.getAdapter().getCount() == 13);
        assertEquals("工单1", title(11));
        // Scrolling again with nothing left shows the no_datas tip and adds no rows, so the count
        // stays 13.
        scrollToEnd();
        TextView tips = activity.findViewById(ResourceIDFinder.getResIdID("footer_tips"));
        assertEquals(activity.getString(ResourceIDFinder.getResStringID("no_datas")), tips.getText().toString());
        assertEquals(13, list.getAdapter().getCount());

        Tickets.create("工单12");
        pull();
        Host.await(() -> "工单12".equals(title(1)));
        // The pull reloads only the first page: 10 rows plus 2 make 12, with the new ticket on top
        // and the second page dropped.
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void failedRefreshEndsItsHeaderAndFooterAndTheQueueEndsWithTheScreen() throws Exception {
        // Baseline of live network threads, taken before the screen exists, to compare with after
        // destroy.
        int threads = Tickets.dispatchers();
        Host.login("look-offline@example.com");
        Tickets.create("断网前");
        open(1);
        // Tickets.unreachable saves localhost:1 as the help address, so the refresh that follows
        // fails.
        Tickets.unreachable();
        pull();
        View header = (View) activity.findViewById(ResourceIDFinder.getResIdID("refresh_list_header_text")).getParent();
        // The header counts as hidden again once its top padding turns negative, so the failed
        // refresh still ended it.
        Host.await(() -> header.getPaddingTop() < 0);
        assertEquals(View.GONE, activity.findViewById(ResourceIDFinder.getResIdID("footer_progressBar")).getVisibility());
        controller.destroy();
        // At most the baseline count means the screen's queue stopped its threads on destroy.
        Host.await(() -> Tickets.dispatchers() <= threads);
    }

    @Test
    public void tappingAnUnreadTicketMarksItReadAndOpensIt() throws Exception {
        Host.login("look-read@example.com");
        // The older ticket's id is kept; newest first puts it at position 2.
        String first = Tickets.create("旧问题");
        Tickets.create("新问题");
        open(2);
        assertEquals(View.VISIBLE, marker(2).getVisibility());
        // Position and id are both 2, matching the clicked row.
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 2);
        assertEquals(View.INVISIBLE, marker(2).getVisibility());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first, details.getStringExtra("id"));
        assertEquals("旧问题", details.getStringExtra("title"));
        assertEquals("待处理", details.getStringExtra("status"));

        // Reopening loads the list again from the server, yet the tapped ticket stays read and the
        // other stays unread.
        open(2);
        assertEquals(View.VISIBLE, marker(1).getVisibility());
        assertEquals(View.INVISIBLE, marker(2).getVisibility());
        // The connect-us button opens FeedBackActivity.
        activity.findViewById(ResourceIDFinder.getResIdID("look_feed_back_connect_us")).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
