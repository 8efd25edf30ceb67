/*
 * Shows a TipPopwindow anchored to a button twice, tapping textview2 and then textview1. Each tap
 * must close the popup and reach the listener, first as 2 and then as 1.
 */
package com.zaldarix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.PopupWindow;

import com.kf5sdk.utils.ResourceIDFinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipPopwindowTest {

    @Test
    public void aTapReportsItsChoiceAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        List<Integer> taps = new ArrayList<>();
        TipPopwindow tip = new TipPopwindow(activity, anchor, taps::add);

        for (String id : new String[] {"textview2", "textview1"}) {
            tip.show();
            // The popup is found as the latest one the application shadow has seen.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(ResourceIDFinder.getResIdID(id)).performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals(List.of(2, 1), taps);
    }
}
