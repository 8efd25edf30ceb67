/*
 * Verifies that ZaldaRixInitializer.init sets up the global ImageLoader with the SDK's placeholder
 * drawables. An empty URI shows image_loading at once, and a URI that cannot load ends on
 * image_loading_failed.
 */
package com.zaldarix.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.kf5sdk.utils.ResourceIDFinder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ZaldaRixInitializerTest {

    /**
     * Gives 0 when the view has no drawable; otherwise the resource id Robolectric recorded when
     * the drawable was created.
     */
    private static int resId(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void initConfiguresTheLoaderWithTheSdksPlaceholders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ImageLoader is a process-wide singleton, so an instance left by an earlier test is
        // destroyed to make this init's options the ones in force.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ZaldaRixInitializer.init(app);
        assertTrue(ImageLoader.getInstance().isInited());
        ImageView empty = new ImageView(app);
        ImageView broken = new ImageView(app);
        ImageLoader.getInstance().displayImage("", empty);
        // The empty-URI placeholder is set during the call itself, so it is checked without
        // waiting.
        assertEquals(ResourceIDFinder.getResDrawableID("image_loading"), resId(empty));
        ImageLoader.getInstance().displayImage("file:///nowhere/broken.png", broken);
        int failed = ResourceIDFinder.getResDrawableID("image_loading_failed");
        // The failure placeholder arrives only after the background load fails, so the id is
        // polled.
        Host.await(() -> resId(broken) == failed);
    }
}
