/*
 * Exercises the ticket details screen, which is opened with id, title and status extras and lists
 * the ticket's comments in a ListView. Tests post replies and watch each new Comment move from
 * SENDING to SUCCESS or FAILED. They also attach pictures from the camera and the gallery, resend
 * failed replies by long press, and check that a closed ticket hides the reply bar. open() sets
 * the controller, activity and list fields together; after a recreation, activity and list must be
 * set again because every helper reads them.
 */
package com.valvavia.kf5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5sdk.model.Comment;
import com.kf5sdk.model.MessageStatu;
import com.kf5sdk.utils.ResourceIDFinder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackDetailsActivityTest {
    private ActivityController<FeedBackDetailsActivity> controller;
    private FeedBackDetailsActivity activity;
    private ListView list;

    /** Opens the ticket and waits for its comments. */
    private void open(String id, int comments) throws Exception {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", "演示应用").putExtra("status", "待处理");
        controller = Robolectric.buildActivity(FeedBackDetailsActivity.class, intent).setup();
        activity = controller.get();
        list = view("activity_feed_back_details_listview");
        // Waits until the list holds one item more than the expected comment count; with one
        // comment it waits for two items.
        Host.await(() -> list.getCount() == comments + 1);
    }

    private <T extends View> T view(String name) {
        return activity.findViewById(ResourceIDFinder.getResIdID(name));
    }

    private Comment comment(int position) {
        // Reads the item through the ListView and casts it to Comment, so callers pass only
        // positions that hold comments.
        return (Comment) list.getItemAtPosition(position);
    }

    private void reply(String text) {
        // The explicit type argument is needed because the result is used directly rather than
        // assigned.
        this.<EditText>view("activity_feed_back_content").setText(text);
        view("activity_feed_back_submit").performClick();
    }

    /** Taps the sheet's item (0 相机, 1 相册) and returns what it started. */
    private Intent sheet(int item) {
        view("activity_feed_back_select_img").performClick();
        // The action sheet is a dialog whose action_sheet_items children are its options in order.
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(ResourceIDFinder.getResIdID("action_sheet_items"));
        items.getChildAt(item).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Dialog dialog, String button) {
        dialog.findViewById(ResourceIDFinder.getResIdID(button)).performClick();
    }

    private static String message(Dialog dialog) {
        // Assumes the message view exists and fails otherwise, so it is only called once a message
        // dialog is known to be showing.
        return ((TextView) dialog.findViewById(ResourceIDFinder.getResIdID("chat_dialog_message"))).getText().toString();
    }

    @Test
    public void repliesWithPicturesAndListsThem() throws Exception {
        Host.login("details-reply@example.com");
        // Tickets.create makes a ticket with this first comment and returns its id.
        String id = Tickets.create("打不开");
        open(id, 1);
        assertEquals("打不开", comment(0).getContent());
        // A blank reply is refused with a toast and adds no comment.
        reply("  ");
        assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
        reply("补充说明");
        // The new comment shows as SENDING at once, before the answer arrives.
        assertEquals(MessageStatu.SENDING, comment(1).getMessageStatu());
        Host.await(() -> comment(1).getMessageStatu() == MessageStatu.SUCCESS);

        // The picture button swaps the text bar for the image bar; back_img later swaps them back.
        view("activity_feed_back_choice_img").performClick();
        assertEquals(View.VISIBLE, view("image_layout").getVisibility());
        assertEquals(View.GONE, view("send_content_layout").getVisibility());
        Intent camera = sheet(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The system recreates the screen while the camera app is open.
        activity = controller.recreate().get();
        // The recreated screen has a new list, which reloads with two comments and so three items.
        list = view("activity_feed_back_details_listview");
        Host.await(() -> list.getCount() == 3);
        // The picture is written only after recreation and the result carries no data, so the new
        // instance must have kept the output path.
        File shot = Tickets.picture(new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 8);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent picker = sheet(1);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = Tickets.picture(new File(activity.getFilesDir(), "picked.png"), 8);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ViewGroup pictures = view("image_container_layout");
        assertEquals(2, pictures.getChildCount());
        // Tapping a picture asks for confirmation; the right button confirms, removing the gallery
        // pick and leaving the camera shot.
        pictures.getChildAt(1).findViewById(ResourceIDFinder.getResIdID("item_imageview")).performClick();
        assertEquals("是否删除当前文件？", message(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), "chat_dialog_right");
        assertEquals(1, pictures.getChildCount());
        view("activity_feed_back_back_img").performClick();
        assertEquals(View.VISIBLE, view("send_content_layout").getVisibility());

        reply("附上截图");
        view("activity_feed_back_submit").performClick();
        // Waits for the third list item (index 2) to reach SUCCESS; the sent picture rows are then
        // cleared.
        Host.await(() -> list.getCount() == 4 && comment(2).getMessageStatu() == MessageStatu.SUCCESS);
        assertEquals(0, pictures.getChildCount());
        assertEquals(shot.getName(), comment(2).getList().get(0).getName());

        // Reopening loads the ticket again, showing that the reply and its single attachment were
        // stored.
        open(id, 3);
        assertEquals("附上截图", comment(2).getContent());
        assertEquals(1, comment(2).getList().size());
        assertEquals(shot.getName(), comment(2).getList().get(0).getName());
        // Builds row 2's view straight from the adapter, so its images container can be checked
        // without a layout pass.
        View row = list.getAdapter().getView(2, null, list);
        ViewGroup images = row.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_item_images"));
        assertEquals(1, images.getChildCount());
        // Tapping a picture opens ImageActivity with the URL list and the tapped index.
        images.getChildAt(0).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(comment(2).getList().get(0).getContent_url(), browse.getStringArrayListExtra("image_urls").get(0));
        assertEquals(0, browse.getIntExtra("image_index", -1));
    }

    @Test
    public void failedReplyIsSentAgainOnLongPress() throws Exception {
        Host.login("details-resend@example.com");
        String id = Tickets.create("第一条");
        open(id, 1);
        // Another user is saved meanwhile, so the server refuses the reply to this ticket.
        Host.login("details-other@example.com");
        reply("再试一次");
        Host.await(() -> comment(1).getMessageStatu() == MessageStatu.FAILED);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Long presses on the ticket's first comment and on the item after the failed reply open
        // no dialog; only the failed comment offers resending.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        assertSame(latest, ShadowDialog.getLatestDialog());

        // Logging back in as the ticket's owner lets the resend succeed.
        Host.login("details-resend@example.com");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("是否重新发送?", message(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), "chat_dialog_right");
        // Confirming puts the comment back to SENDING before the answer.
        assertEquals(MessageStatu.SENDING, comment(1).getMessageStatu());
        Host.await(() -> comment(1).getMessageStatu() == MessageStatu.SUCCESS);

        // Without the network a reply, and its resending, end as failed.
        Tickets.unreachable();
        reply("断网了");
        Host.await(() -> comment(2).getMessageStatu() == MessageStatu.FAILED);
        // Resending while unreachable ends as FAILED again.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        click(ShadowDialog.getLatestDialog(), "chat_dialog_right");
        Host.await(() -> comment(2).getMessageStatu() == MessageStatu.FAILED);
        Host.login("details-resend@example.com");
        // Reopened after logging in again, the ticket holds only two comments, so the offline
        // reply was never stored.
        open(id, 2);
        assertEquals("再试一次", comment(1).getContent());
    }

    @Test
    public void closedTicketHidesTheReplyBarAndOpensItsFields() throws Exception {
        Host.login();
        // Ticket 1 is expected to have two comments and a status that hides the reply bar and
        // shows replace_tv instead.
        open("1", 2);
        assertEquals("登录时一直提示网络错误，怎么办？", comment(0).getContent());
        assertEquals(View.GONE, view("send_layout").getVisibility());
        assertEquals(View.VISIBLE, view("activity_feed_back_replace_tv").getVisibility());
        // message_detail opens OrderAttributeActivity with this ticket's id.
        view("message_detail").performClick();
        Intent fields = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderAttributeActivity.class.getName(), fields.getComponent().getClassName());
        assertEquals("1", fields.getStringExtra("ticket_id"));

        // An unknown id yields no comments, so open waits for one item; the server's message then
        // appears in a dialog.
        open("999", 0);
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(ResourceIDFinder.getResIdID("chat_dialog_message")) != null);
        assertEquals("工单不存在", message(ShadowDialog.getLatestDialog()));
    }
}
