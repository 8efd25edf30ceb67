/*
 * Tests the manifest-registered chat receiver through real broadcasts. A connectivity change posts
 * a SocketConnectMessage on the default EventBus, its status depending on whether a network is
 * active. Shutdown stops MessageService, and boot completion starts it.
 */
package com.zaldarix.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.service.MessageService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ChatBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain list is enough: broadcasts are handled on the main looper, which only the test
     * thread idles.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Subscribe
    public void onPost(SocketConnectMessage message) {
        statuses.add(message.getStatus());
    }

    @Test
    public void connectivityChangePostsWhetherOnline() {
        // The default bus is used because that is where the receiver posts; unregistering in
        // finally keeps this instance from collecting posts in later tests.
        EventBus.getDefault().register(this);
        try {
            broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
            // The first broadcast has Robolectric's default active network and gives 1100; after
            // clearing the network the second gives 1200, in that order.
            assertEquals(List.of(1100, 1200), statuses);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void shutdownStopsTheChatServiceAndBootStartsIt() {
        ShadowApplication shadow = shadowOf(app);
        broadcast(Intent.ACTION_SHUTDOWN);
        assertEquals(MessageService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MessageService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    /** Sent as the system does; the manifest registers the receiver. */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // asserts.
        shadowOf(getMainLooper()).idle();
    }
}
