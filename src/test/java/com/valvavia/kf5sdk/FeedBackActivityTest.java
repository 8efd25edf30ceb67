/*
 * Drives the feedback screen end to end under Robolectric. One test types text, attaches pictures
 * through the action sheet's camera and gallery items and submits. It then reads back the ticket
 * list, the first comment and the ticket's attributes through HttpRequest to check what was
 * stored. A second test covers the offline toast, the error dialogs shown after the saved user's
 * app id is changed, and failed requests after Tickets.unreachable(). The helpers all read the
 * activity field, so view, sheet, pickFromGallery and row act on whichever screen instance the
 * test last assigned, including one recreated mid-test.
 */
package com.valvavia.kf5sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.model.UserInfo;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.SDKPreference;
import com.zaldarix.config.FeedBackActivityParamsConfig;
import com.zaldarix.config.KF5SDKActivityParamsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
public class FeedBackActivityTest {
    /**
     * Screen under test; it is reassigned after controller.recreate(), and only views looked up
     * after that reassignment belong to the live instance.
     */
    private FeedBackActivity activity;

    @After
    public void tearDown() {
        // The feedback params config is static, so clearing it keeps the custom field set in one
        // test from leaking into the next.
        KF5SDKActivityParamsConfig.setFeedBackActivityParamsConfig(null);
    }

    /**
     * Looks a view up by resource name through ResourceIDFinder; the generic return type lets
     * callers assign straight to EditText, TextView or LinearLayout, and a name pointing at
     * another kind of view fails with a ClassCastException at the assignment.
     */
    private <T extends View> T view(String name) {
        return activity.findViewById(ResourceIDFinder.getResIdID(name));
    }

    /** Taps the sheet's item (0 相机, 1 相册) and returns what it started. */
    private Intent sheet(int item) {
        view("feed_back_choice_img").performClick();
        // The choice button shows a dialog whose action_sheet_items container holds one child per
        // option; clicking a child by index starts that option's intent, which the shadow records.
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(ResourceIDFinder.getResIdID("action_sheet_items"));
        items.getChildAt(item).performClick();
        // Returns null when nothing was started, which the first test uses to see that the
        // attachment limit blocked the picker.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void pickFromGallery(String name) throws Exception {
        // Item 1 is the gallery, so the started intent must be GET_CONTENT before a result is fed
        // back to it.
        Intent picker = sheet(1);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = Tickets.picture(new File(activity.getFilesDir(), name), 8);
        // Hands the file back as a file Uri in the result data, as a gallery app would, and the
        // screen turns it into a new attachment row.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Reads the name label ("value") of the attachment row at index; rows keep the order in which
     * pictures were added.
     */
    private TextView row(int index) {
        LinearLayout rows = view("feed_back_image_layout");
        return rows.getChildAt(index).findViewById(ResourceIDFinder.getResIdID("value"));
    }

    @Test
    public void submitsTextPicturesAndCustomFieldAsNewTicket() throws Exception {
        // Each test logs in with its own address, so the later check for exactly one ticket sees
        // only what this test submitted.
        Host.login("feedback-new@example.com");
        FeedBackActivityParamsConfig config = new FeedBackActivityParamsConfig();
        // The custom field is a JSON array string; the same object is later expected verbatim
        // among the ticket's attributes.
        config.setCustomField("[{\"name\":\"版本\",\"value\":\"2.1\"}]");
        KF5SDKActivityParamsConfig.setFeedBackActivityParamsConfig(config);
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        activity = controller.get();
        TextView submit = view("feed_back_submit");
        EditText content = view("feed_back_content_et");
        content.setText("   ");
        // Idling the main looper lets the text watcher run; whitespace-only text must leave submit
        // disabled, while real text enables it.
        shadowOf(getMainLooper()).idle();
        assertFalse(submit.isEnabled());
        content.setText("登录失败，见截图");
        shadowOf(getMainLooper()).idle();
        assertTrue(submit.isEnabled());

        // The camera fills the file the screen made; this one is large enough to be compressed.
        Intent camera = sheet(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries the output Uri the screen chose, and the test writes the
        // picture at that path itself because no camera app runs.
        File shot = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        Tickets.picture(shot, 200);
        // The system recreates the screen while the camera app is open.
        activity = controller.recreate().get();
        // The old submit reference belongs to the destroyed instance, so it is looked up again.
        submit = view("feed_back_submit");
        // The camera result carries no data, so the recreated screen must have kept the output
        // path to add the row that row(0) checks.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Five gallery picks plus the camera shot make six attachments, the limit the next pick
        // runs into.
        for (int i = 1; i <= 5; i++) {
            pickFromGallery("p" + i + ".png");
        }
        LinearLayout rows = view("feed_back_image_layout");
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(6, rows.getChildCount());
        assertEquals(shot.getName(), row(0).getText().toString());
        // A seventh pick is refused: the sheet starts nothing and a toast reports the six-file
        // limit.
        assertNull(sheet(1));
        assertEquals("文件数不能超过6个", ShadowToast.getTextOfLatestToast());
        // The scan view on row 1 removes that attachment (p1.png), so later rows shift up and
        // p2.png becomes row 1.
        rows.getChildAt(1).findViewById(ResourceIDFinder.getResIdID("scan")).performClick();
        assertEquals(5, rows.getChildCount());
        assertEquals("p2.png", row(1).getText().toString());

        // Submitting uploads the attachments and then creates the ticket; the progress dialog
        // stays up until the answer, so the test waits for it to close.
        submit.performClick();
        // The dialog stays until the ticket is answered.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.await(() -> !progress.isShowing());
        // A successful submit finishes the screen and shows the submit_success string.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(ResourceIDFinder.getResStringID("submit_success")), ShadowToast.getTextOfLatestToast());

        // Fetches page 1 of the user's tickets through the same HttpRequest singleton the screen
        // uses; Tickets.call returns the answer as a JSONObject.
        JSONArray tickets = Tickets.call((c, q, cb) -> HttpRequest.getInstance().sendGetTicketListRequest(c, 1, q, cb))
                .getJSONArray("requests");
        assertEquals(1, tickets.length());
        String id = tickets.getJSONObject(0).getString("id");
        assertEquals("演示应用", tickets.getJSONObject(0).getString("title"));
        JSONObject comment = Tickets.call((c, q, cb) -> HttpRequest.getInstance().sendGetTicketReplyDetailRequest(c, id, q, cb))
                .getJSONArray("comments").getJSONObject(0);
        assertEquals("登录失败，见截图", comment.getString("content"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < comment.getJSONArray("attachments").length(); i++) {
            names.add(comment.getJSONArray("attachments").getJSONObject(i).getString("name"));
        }
        // Attachment order follows row order after the removal: the camera shot first, then p2 to
        // p5.
        assertEquals(Arrays.asList(shot.getName(), "p2.png", "p3.png", "p4.png", "p5.png"), names);
        // The attributes are matched as a substring of the serialized JSON, so anything else in
        // the answer does not affect the check.
        assertTrue(Tickets.call((c, q, cb) -> HttpRequest.getInstance().sendGetTicketAttributeRequest(c, id, q, cb))
                .toString().contains("{\"name\":\"版本\",\"value\":\"2.1\"}"));
    }

    @Test
    public void offlineSendsNothingAndErrorAnswersShowTheirMessage() throws Exception {
        Host.login("feedback-errors@example.com");
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = view("feed_back_content_et");
        content.setText("没有网络时提交");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the screen sends nothing and only shows the not-connected toast.
        view("feed_back_submit").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The host hands in a wrong app id: the upload, and then the ticket, are refused.
        UserInfo user = SDKPreference.getUserInfo(activity);
        // Saving a changed app id into SDKPreference makes later requests carry it, so the server
        // answers with an error.
        user.setAppId("wrong-app");
        SDKPreference.saveUserInfo(activity, user);
        pickFromGallery("p.png");
        view("feed_back_submit").performClick();
        // Waits for a dialog that has a message view, since the progress dialog comes first and
        // message() returns null for it.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && message(ShadowDialog.getLatestDialog()) != null);
        Dialog uploadError = ShadowDialog.getLatestDialog();
        assertEquals("appid 或 email 无效", message(uploadError));
        // Removing the only attachment makes the next submit skip the upload and go straight to
        // creating the ticket, which is refused with the same message.
        view("feed_back_image_layout").findViewById(ResourceIDFinder.getResIdID("scan")).performClick();
        view("feed_back_submit").performClick();
        // The new error dialog must differ from the first one, so the wait cannot end on the stale
        // dialog.
        Host.await(() -> ShadowDialog.getLatestDialog() != uploadError && message(ShadowDialog.getLatestDialog()) != null);
        assertEquals("appid 或 email 无效", message(ShadowDialog.getLatestDialog()));
        // Error answers leave the screen open.
        assertFalse(activity.isFinishing());

        // Without the network the ticket, then the upload, fail and the dialog closes.
        Tickets.unreachable();
        // With no attachments, the failed ticket request only closes the progress dialog.
        view("feed_back_submit").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.await(() -> !progress.isShowing());
        // With an attachment the upload fails first, so the screen shows the upload-failure toast
        // and the dialog is closed as well.
        pickFromGallery("q.png");
        view("feed_back_submit").performClick();
        Host.await(() -> "附件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());

        // After logging in again, the ticket list for this address must be empty: no refused or
        // failed submit created a ticket.
        Host.login("feedback-errors@example.com");
        assertEquals(0, Tickets.call((c, q, cb) -> HttpRequest.getInstance().sendGetTicketListRequest(c, 1, q, cb))
                .getJSONArray("requests").length());
    }

    /**
     * Returns null for dialogs without chat_dialog_message, such as the progress dialog, so waits
     * can poll whatever dialog is latest.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(ResourceIDFinder.getResIdID("chat_dialog_message"));
        return message == null ? null : message.getText().toString();
    }
}
