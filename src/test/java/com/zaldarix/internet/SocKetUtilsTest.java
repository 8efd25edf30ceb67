/*
 * Integration test of SocKetUtils against the Host server's chat URL. The test subscribes to a
 * private EventBus, waits for the connection, then pushes frames through MessageServiceTest.push
 * and checks that each arrives as a post with the expected status and parsed object. It ends with
 * a sendRequest whose acknowledgement is only printed, so System.out is captured for that step.
 */
package com.zaldarix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.service.MessageServiceTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SocKetUtilsTest {
    /**
     * Synchronized because the bus delivers on the socket's threads while the test thread reads.
     */
    private final List<SocketConnectMessage> posts = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onPost(SocketConnectMessage message) {
        posts.add(message);
    }

    @Test
    public void connectsPostsPushesAndSendsRequests() throws Exception {
        Host.login();
        EventBus bus = new EventBus();
        bus.register(this);
        PrintStream out = System.out;
        // The bus is passed in, so posts reach only this test's subscriber and not the default
        // bus.
        SocKetUtils utils = SocKetUtils.getInstance(Host.server().chatUrl(), bus);
        try {
            // connect carries no arguments, so it posts nothing; the stand-in's has_online_agent,
            // none of the three keys, posts a bare message
            await(utils::isConnected);
            // Status 0 is the bare message described above.
            await(() -> post(0) != null);
            MessageServiceTest.push("{\"agents\":[{\"id\":1,\"display_name\":\"小美\"}]}");
            // An agents frame arrives as status 200 carrying a list of Agent.
            await(() -> post(200) != null);
            assertEquals("小美", ((List<Agent>) post(200).getObject()).get(0).getDisplayName());
            MessageServiceTest.push("{\"messages\":[{\"type\":\"chat.msg\",\"msg\":\"工具消息\"}]}");
            // A messages frame arrives as status 1400 carrying a list of IMMessage.
            await(() -> post(1400) != null);
            assertEquals("工具消息", ((List<IMMessage>) post(1400).getObject()).get(0).getMessage());
            MessageServiceTest.push("{\"history\":[],\"Upload\":{}}");
            // A frame with history and Upload arrives as status 400.
            await(() -> post(400) != null);

            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // Autoflush makes printed text visible to the polling check at once.
            System.setOut(new PrintStream(printed, true));
            SocKetUtils.sendRequest(SocketRequestParams.getLatestMessagesParams());
            // the ack only prints: the stand-in answered
            await(() -> printed.toString().contains("接收到了消息"));
        } finally {
            // Restored in finally so a failed wait does not leave later tests writing into the
            // buffer; offConnect closes the socket either way.
            System.setOut(out);
            utils.offConnect();
        }
    }

    private SocketConnectMessage post(int status) {
        // Iterating a synchronizedList needs its own lock held; the first post with the status
        // wins, in arrival order.
        synchronized (posts) {
            for (SocketConnectMessage post : posts) {
                if (post.getStatus() == status) {
                    return post;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times 50 ms, about ten seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
