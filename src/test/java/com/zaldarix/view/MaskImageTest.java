/*
 * Checks MaskImage through Robolectric's bitmap descriptions. The picture is drawn over a bubble
 * chosen by the contentDescription attribute: '右图' and '左图' pick different bubbles, and any other
 * value throws IllegalArgumentException. Setting a bitmap also resizes the layout params. For
 * example, 80×60 becomes 320×240 and 101×20 becomes 303×60, while a width one pixel over half the
 * screen gives half × half.
 */
package com.zaldarix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskImageTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MaskImage mask(String description) {
        MaskImage image = new MaskImage(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.contentDescription, description).build());
        // -2 is WRAP_CONTENT. The params must exist before a bitmap is set, because setting one
        // rewrites their width and height.
        image.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        return image;
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static String drawn(MaskImage image) {
        // Robolectric's text record of how the drawn bitmap was made, listing each bitmap drawn
        // into it.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void clipsThePictureToTheBubble() {
        MaskImage image = mask("右图");
        image.setImageBitmap(picture(80, 60));

        // The bubble is drawn first, then the picture scaled over it (SRC_IN).
        assertEquals("Bitmap (320 x 240)\n"
                + "Bitmap for resource:com.valvavia.kf5sdk:drawable/message_to_text_bg_normal\n"
                + "Bitmap (80, 60) erased with 0xffff0000 scaled to 320 x 240 with filter true", drawn(image));
        assertEquals(320, image.getLayoutParams().width);
        assertEquals(240, image.getLayoutParams().height);

        image.setImageBitmap(null);
        // A null bitmap still leaves a BitmapDrawable in place, only with no bitmap.
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void sizesByWidthAndTakesOnlyTheTwoSides() {
        int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
        MaskImage image = mask("左图");
        image.setImageBitmap(picture(half + 1, 20));
        assertEquals(half, image.getLayoutParams().width);
        assertEquals(half, image.getLayoutParams().height);
        assertTrue(drawn(image).contains("drawable/message_from_text_bg_nomal"));
        image.setImageBitmap(picture(101, 20));
        assertEquals(303, image.getLayoutParams().width);
        assertEquals(60, image.getLayoutParams().height);

        assertThrows(IllegalArgumentException.class, () -> mask("图片"));
    }
}
