/*
 * Drives LinkUrlActivity's WebView through Robolectric's ShadowWebView, covering the first load of
 * the "url" extra and a loading dialog that follows progress. It also covers links opened in
 * place, load errors, downloads handed to another app and the back key. The test invokes the
 * clients the activity registered by hand, because the shadow WebView loads nothing itself.
 */
package com.valvavia.kf5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.kf5sdk.utils.ResourceIDFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LinkUrlActivityTest {

    @Test
    public void opensTheUrlFollowsLinksHandsDownloadsOnAndGoesBack() {
        String url = "https://help.example.com/doc/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkUrlActivity.class).putExtra("url", url);
        LinkUrlActivity a = Robolectric.buildActivity(LinkUrlActivity.class, intent).setup().get();
        WebView web = a.findViewById(ResourceIDFinder.getResIdID("webview"));
        ShadowWebView shadow = shadowOf(web);
        // Taken right after setup, this is the dialog shown for the first load; later checks on
        // the same instance show that the activity reshows it rather than making a new one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(loading.isShowing());
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        // Progress 60 leaves the dialog up; only progress 100 closes it.
        assertTrue(loading.isShowing());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());

        // Returning true while loading the new URL means the activity opens the link in this same
        // view and shows the dialog again.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, url + "/next"));
        assertEquals(url + "/next", shadow.getLastLoadedUrl());
        assertTrue(loading.isShowing());
        // A load error must also close the dialog, or it would stay up with no page coming.
        shadow.getWebViewClient().onReceivedError(web, -2, "offline", url + "/next");
        assertFalse(loading.isShowing());

        // The download URL goes out unchanged as an ACTION_VIEW intent for another app to handle.
        shadow.getDownloadListener().onDownloadStart(url + "/a.zip", "agent", "", "application/zip", 10);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url + "/a.zip", view.getDataString());

        // With history the back key goes back inside the WebView and keeps the activity; without
        // history it finishes the activity.
        shadow.setCanGoBack(true);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadow.setCanGoBack(false);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
