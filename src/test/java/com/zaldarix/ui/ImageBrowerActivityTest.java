/*
 * Opens ImageBrowerActivity with a url extra and checks both outcomes. An uploaded picture loads,
 * hides the progress bar, shows the bitmap held in Universal Image Loader's memory cache and
 * closes on a tap. A local path that does not exist ends in a toast and a hidden progress bar.
 * Host.await idles the main looper between checks, so the loader's callbacks posted there can run.
 */
package com.zaldarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.kf5sdk.utils.ResourceIDFinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zaldarix.internet.FileDownLoadTaskTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowerActivityTest {

    private ImageBrowerActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowerActivity.class).putExtra("url", url);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at the view's centre, with the down time and event time both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void showsTheUploadedPictureAndATapCloses() throws Exception {
        String url = FileDownLoadTaskTest.upload(new File("src/main/res/drawable/image_loading_failed.png"));
        ImageBrowerActivity a = start(url);
        ProgressBar loading = a.findViewById(ResourceIDFinder.getResIdID("loading"));
        ImageView image = a.findViewById(ResourceIDFinder.getResIdID("image"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        Host.await(() -> loading.getVisibility() == View.GONE);
        // No toast means the load reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        // assertSame requires the very bitmap object held in the memory cache, not an equal copy.
        assertSame(MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0),
                ((BitmapDrawable) image.getDrawable()).getBitmap());
        touch(image, MotionEvent.ACTION_DOWN);
        // A down and an up on the picture are enough to finish the activity.
        touch(image, MotionEvent.ACTION_UP);
        Host.await(a::isFinishing);
    }

    @Test
    public void aMissingLocalPictureToastsTheReason() throws Exception {
        Host.login();
        ImageBrowerActivity a = start("/nowhere/missing.png");
        ProgressBar loading = a.findViewById(ResourceIDFinder.getResIdID("loading"));
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
