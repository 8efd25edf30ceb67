/*
 * Checks the hints and picture of VoiceRecordDialog's popup over a list. The hint starts as
 * '手指上滑，取消发送'. setHintTextBottomToUp switches it to '松开手指，取消发送', and setLastTimeHint sets any
 * text. setVoiceImageSource sets the picture by resource id. After a dismiss, a new show starts
 * again from the first hint.
 */
package com.zaldarix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordDialogTest {

    @Test
    public void showsHintsTextAndPictureOverTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        VoiceRecordDialog dialog = new VoiceRecordDialog(activity, list);
        dialog.show();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        TextView hint = popup.getContentView().findViewById(ResourceIDFinder.getResIdID("voice_record_hint_textview"));
        assertEquals("手指上滑，取消发送", hint.getText().toString());
        dialog.setHintTextBottomToUp();
        assertEquals("松开手指，取消发送", hint.getText().toString());
        dialog.setLastTimeHint("还可以说10秒");
        assertEquals("还可以说10秒", hint.getText().toString());
        ImageView image = popup.getContentView().findViewById(ResourceIDFinder.getResIdID("voice_record_img"));
        int picture = ResourceIDFinder.getResDrawableID("image_loading");
        dialog.setVoiceImageSource(picture);
        // getCreatedFromResId shows which drawable resource the image was loaded from.
        assertEquals(picture, shadowOf(image.getDrawable()).getCreatedFromResId());

        dialog.dismiss();
        assertFalse(popup.isShowing());
        // Switched while hidden, the hint must still be back to the first text once show() runs.
        dialog.setHintTextBottomToUp();
        dialog.show();
        assertEquals("手指上滑，取消发送", hint.getText().toString());
    }
}
