/*
 * Shows a ChatProgressDialogView and checks three things: its text view holds the text given to
 * setText, the image's AnimationDrawable runs while the dialog shows, and dismiss both closes the
 * dialog and stops the animation.
 */
package com.zaldarix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5sdk.utils.ResourceIDFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatProgressDialogViewTest {

    @Test
    public void showsTheTextWhileAnimatingAndStopsOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setText returns the view itself, so it chains before show().
        ChatProgressDialogView progress = new ChatProgressDialogView(activity).setText("正在提交...");
        progress.show();

        // The dialog that show() opened, found through Robolectric.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TextView text = dialog.findViewById(ResourceIDFinder.getResIdID("progress_dialog_text"));
        assertEquals("正在提交...", text.getText().toString());
        ImageView image = dialog.findViewById(ResourceIDFinder.getResIdID("image_view"));
        AnimationDrawable animation = (AnimationDrawable) image.getDrawable();
        assertTrue(animation.isRunning());

        progress.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(animation.isRunning());
    }
}
