/*
 * Robolectric test that ImageActivity opens a pager over a list of picture URLs at the given index
 * and shows a "position/total" indicator. It also checks that the current page's picture is loaded
 * through the universal image loader's memory cache, and that the selected page survives activity
 * recreation. Only the middle URL is uploaded, so only the page at index 1 can finish loading; the
 * other two point at paths that do not exist.
 */
package com.valvavia.kf5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5sdk.fragment.ImageDetailFragment;
import com.kf5sdk.utils.ResourceIDFinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zaldarix.internet.FileDownLoadTaskTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * Views are looked up by resource name through ResourceIDFinder rather than by R constants,
     * and the indicator text is returned as a plain string.
     */
    private static String indicator(ImageActivity a) {
        return ((TextView) a.findViewById(ResourceIDFinder.getResIdID("indicator"))).getText().toString();
    }

    private static ViewPager pager(ImageActivity a) {
        return a.findViewById(ResourceIDFinder.getResIdID("pager"));
    }

    @Test
    public void pagesThroughThePicturesFromTheIndexAndKeepsThePage() throws Exception {
        // Uploading the bundled loading image gives a URL the server can actually serve, which the
        // middle page then downloads.
        String url = FileDownLoadTaskTest.upload(new File("src/main/res/drawable/image_loading.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<>(List.of("/nowhere/a.png", url, "/nowhere/c.png")))
                .putExtra("image_index", 1);
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        ImageActivity a = controller.get();
        ViewPager pager = pager(a);
        assertEquals(1, pager.getCurrentItem());
        // Index 1 of 3 reads "2/3", so the indicator is one-based.
        assertEquals("2/3", indicator(a));
        // instantiateItem on a FragmentStatePagerAdapter hands back the fragment it already holds
        // for position 1.
        ImageDetailFragment page = (ImageDetailFragment) ((FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, 1);
        assertEquals(url, page.getArguments().getString("url"));
        View loading = page.getView().findViewById(ResourceIDFinder.getResIdID("loading"));
        // The loading view goes GONE once the image loader is done, so waiting on it avoids racing
        // the background load.
        Host.await(() -> loading.getVisibility() == View.GONE);
        ImageView image = page.getView().findViewById(ResourceIDFinder.getResIdID("image"));
        // assertSame requires the view to show the very bitmap cached for this URL, not a
        // placeholder or a second decode.
        assertSame(MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0),
                ((BitmapDrawable) image.getDrawable()).getBitmap());

        pager.setCurrentItem(2);
        assertEquals("3/3", indicator(a));
        // recreate rebuilds the activity, so the pager and indicator must be read again from
        // controller.get(); the old references belong to the destroyed instance.
        controller.recreate();
        assertEquals(2, pager(controller.get()).getCurrentItem());
        assertEquals("3/3", indicator(controller.get()));
    }
}
