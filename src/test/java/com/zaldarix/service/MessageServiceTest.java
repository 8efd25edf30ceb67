/*
 * Runs MessageService under Robolectric against a local HTTPS and socket.io server, and checks
 * sending, resending, uploads, agent assignment, sync and history, pushed values and the local
 * message store. The service reports through EventBus. onPost collects every SocketConnectMessage
 * into posts, and posted, await and within poll that list for a status number with a matching
 * object. Each test logs in and resets IMSQLManager in setUp. bind then starts the service on a
 * chat URL and waits for its status-1 post. Stored rows are read back by paging IMSQLManager
 * through stored() and row().
 */
package com.zaldarix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.kf5sdk.internet.NewSDKInterface;
import com.kf5sdk.utils.HttpUpload;
import com.zaldarix.db.IMSQLManager;
import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageStatus;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.SocketConnectMessage;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * Filled by onPost, possibly from the service's own threads, so it is a synchronized list;
     * iterating it must still hold its lock, as posted() does. Tests clear it before a step whose
     * posts would otherwise match earlier ones.
     */
    private final List<SocketConnectMessage> posts = Collections.synchronizedList(new ArrayList<>());
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until bind. The reconnect test destroys the service itself and nulls this, so tearDown
     * does not destroy it a second time.
     */
    private ServiceController<MessageService> controller;
    private MessageService service;

    @Before
    public void setUp() throws Exception {
        // Saves the demo user for the shared server and initializes the SDK. Counts such as
        // stored().size() rely on each test starting from the IMSQLManager.reset that follows.
        Host.login();
        IMSQLManager.reset(context);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on whichever thread posts the message.
     */
    @Subscribe
    public void onPost(SocketConnectMessage message) {
        // kept as posted: were it reused for a later post, it would change here too
        posts.add(message);
    }

    /**
     * Uses a server of its own rather than Host.server(), because it stops that server's chat and
     * takes over its port, which would break the tests sharing the host's server.
     */
    @Test
    public void agentsMissingThenChatDownFailsAndReconnects() throws Exception {
        StandInServer own = StandInServer.start();
        SocketIOServer recorder = null;
        try {
            // Pushed before bind, while no visitor is connected, this only marks the server's
            // agent 1 offline. The agents request below therefore ends in the status-1000 post
            // '没有客服在线'.
            push(own, "{\"agents\":[{\"id\":1,\"status\":\"offline\"}]}");
            bind(own.chatUrl());
            service.sendGetAgentsRequest();
            await(1000, "没有客服在线"::equals);
            own.stopChat();
            // Any status-4 post will do; after it the service must report itself disconnected.
            await(4, o -> true);
            assertFalse(service.isConnected());
            // Sent while the chat is down. The service is expected to give up within 75 s with a
            // status-500 post carrying the tag, and to mark the row SEND_FAILED.
            service.sendTextMessage(text("没人回", "lost"));
            within(75, () -> posted(500, "lost"::equals) != null);
            assertEquals(MessageStatus.SEND_FAILED, row("lost").getStatus());
            // resent under its tag and again unanswered, it fails again
            posts.clear();
            service.resendTextMessage(text("没人回", "lost"));

            // a chat back on the port (free once the closed connections' TIME_WAIT is over)
            InetSocketAddress address = new InetSocketAddress("localhost", URI.create(own.chatUrl()).getPort());
            // Binding a throwaway socket with SO_REUSEADDR shows when the port can be taken again.
            // The probe closes at once, so the recorder can bind the port.
            within(10, () -> {
                try (ServerSocket probe = new ServerSocket()) {
                    probe.setReuseAddress(true);
                    probe.bind(address);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            Configuration config = new Configuration();
            config.setHostname("localhost");
            config.setPort(address.getPort());
            config.getSocketConfig().setReuseAddress(true);
            recorder = new SocketIOServer(config);
            List<Object> actions = Collections.synchronizedList(new ArrayList<>());
            // Records the action of every message event and acks with a plain string rather than a
            // result map, so the resent message gets no usable answer.
            recorder.addEventListener("message", Map.class, (client, data, ack) -> {
                actions.add(data.get("action"));
                ack.sendAckData("不应答");
            });
            recorder.start();
            within(15, () -> posted(11, "重连成功"::equals) != null);
            assertTrue(service.isConnected());
            service.offConnect();
            within(10, () -> !service.isConnected());
            service.reConnect();
            within(10, service::isConnected);
            // posts was cleared before the resend, so this status-500 post can only come from the
            // resend failing again, not from the first failure.
            within(75, () -> posted(500, "lost"::equals) != null);
            // Destroying the service must send the chat a listen_offline_msg action. controller is
            // nulled so tearDown skips it.
            controller.destroy();
            controller = null;
            within(10, () -> actions.contains("listen_offline_msg"));
        } finally {
            if (recorder != null) {
                recorder.stop();
            }
            own.stop();
        }
    }

    @Test
    public void sendsTextAndStoresTheAck() throws Exception {
        bind(Host.server().chatUrl());
        IMMessage first = text("你好", "t1");
        service.sendTextMessage(first);
        // Status 1400 carries the server's acknowledgement as an IMMessage under the same tag, and
        // the stored row must take its id and created time.
        IMMessage ack = (IMMessage) await(1400, tagged("t1"));
        IMMessage row = row("t1");
        assertEquals("你好", row.getMessage());
        assertEquals(MessageStatus.SEND_SUCCESS, row.getStatus());
        assertTrue(ack.getId() > 0 && row.getId() == ack.getId() && row.getCreated() == ack.getCreated());

        // Cleared so the next await cannot return the first ack, which has the same tag.
        posts.clear();
        service.resendTextMessage(first);
        assertTrue(((IMMessage) await(1400, tagged("t1"))).getId() > ack.getId());
        // Resending under a new tag replaces the old tag's row: t1 is gone and t2 is the only row
        // left.
        service.resendTextMessage(text("你好", "t2"), "t1");
        await(1400, tagged("t2"));
        assertNull(row("t1"));
        assertEquals(MessageStatus.SEND_SUCCESS, row("t2").getStatus());
        assertEquals(1, stored().size());
    }

    @Test
    public void sendsUploadsUnderTheirTags() throws Exception {
        bind(Host.server().chatUrl());
        String image = upload("photo.png");
        // The row is saved first with no content. sendImageMessage puts the upload token into it
        // before returning, as the check right after it shows.
        service.saveImageMessageToDB(message(MessageType.IMAGE, null, "i1"));
        service.sendImageMessage(image, "i1");
        assertEquals(image, row("i1").getMessage());
        IMMessage ack = (IMMessage) await(1400, tagged("i1"));
        assertEquals("chat.upload", ack.getType());
        assertEquals("photo.png", ack.getUpload().getName());
        assertEquals(ack.getUpload().getUrl(), row("i1").getUpload().getUrl());

        String voice = upload("voice.amr");
        service.saveVoiceMessageToDB(message(MessageType.VOICE, null, "v1"));
        service.sendVoiceMessage(voice, "v1");
        assertEquals(voice, row("v1").getMessage());
        assertEquals("amr", ((IMMessage) await(1400, tagged("v1"))).getUpload().getType());

        service.resendImageMessage(image, "i1", "i2");
        assertNull(row("i1"));
        assertEquals("photo.png", ((IMMessage) await(1400, tagged("i2"))).getUpload().getName());
    }

    @Test
    public void assignsTheOnlineAgentWithItsWelcome() throws Exception {
        bind(Host.server().chatUrl());
        service.sendGetAgentsRequest();
        // Relies on the shared server still having an online agent. The reconnect test's offline
        // push went to that test's own server.
        assertEquals("小美", ((Agent) await(700, o -> true)).getDisplayName());
        IMMessage welcome = (IMMessage) await(300, o -> true);
        assertTrue(welcome.isCom() && welcome.getMessage().startsWith("您好，我是客服小美"));
    }

    @Test
    public void syncAndHistoryStoreWhatIsMissingOnce() throws Exception {
        bind(Host.server().chatUrl());
        // Sent without saving a row first. After the text row is deleted, the local store is empty
        // while both messages remain on the server.
        service.sendVoiceMessage(upload("sync.amr"), "s-voice");
        int voice = ((IMMessage) await(1400, tagged("s-voice"))).getId();
        service.sendTextMessage(text("同步", "s-text"));
        int text = ((IMMessage) await(1400, tagged("s-text"))).getId();
        service.deleteMessageByTag("s-text");
        assertTrue(stored().isEmpty());

        service.sendSynchronizationMessagesRequest();
        service.sendSynchronizationMessagesRequest();
        // Its status-700 post is awaited as a marker before the store is checked.
        service.sendGetAgentsRequest();
        await(700, o -> true);
        // Sync brings back the text message by its server id but not the voice message; only the
        // history request restores that.
        assertTrue(IMSQLManager.isContainThisMessage(context, text));
        assertFalse(IMSQLManager.isContainThisMessage(context, voice));
        service.sendGetHistoryMessageRequest();
        within(10, () -> IMSQLManager.isContainThisMessage(context, voice));
        List<Integer> ids = new ArrayList<>();
        for (IMMessage message : stored()) {
            assertFalse(ids.contains(message.getId()));
            ids.add(message.getId());
        }
    }

    @Test
    public void storesAndPostsPushedValues() throws Exception {
        bind(Host.server().chatUrl());
        // Each upload() runs while the string is built, so every token exists on the server before
        // the push stores these messages as the agent's.
        push("{\"messages\":[{\"type\":\"chat.msg\",\"msg\":\"客服来了\",\"v\":\"p1\"},"
                + "{\"type\":\"chat.upload\",\"upload_token\":\"" + upload("pic.jpg") + "\",\"v\":\"p2\"},"
                + "{\"type\":\"chat.upload\",\"upload_token\":\"" + upload("doc.pdf") + "\",\"v\":\"p3\"},"
                + "{\"type\":\"chat.system\",\"msg\":\"对话结束\",\"v\":\"p4\"}]}");
        assertTrue(((IMMessage) await(300, tagged("p1"))).isCom());
        assertEquals("pic.jpg", ((IMMessage) await(400, tagged("p2"))).getUpload().getName());
        assertEquals("doc.pdf", ((IMMessage) await(300, tagged("p3"))).getMessage());
        await(1700, o -> o.toString().contains("对话结束"));
        assertEquals("客服来了", row("p1").getMessage());
        assertEquals(MessageType.IMAGE, row("p2").getMessageType());
        // The PDF upload comes as a status-300 post whose message is the file name, and it is
        // stored as TEXT. Only the picture is stored as IMAGE.
        assertEquals(MessageType.TEXT, row("p3").getMessageType());
        assertEquals(MessageType.SYSTEM, row("p4").getMessageType());

        // Pushes that carry no messages arrive as posts of their own: has_online_agent as 800 with
        // FALSE, an agent as 900, an agent with id 0 as 1000, and an agent list as 200.
        push("{\"has_online_agent\":false}");
        await(800, Boolean.FALSE::equals);
        push("{\"agent\":{\"id\":2,\"display_name\":\"小王\"}}");
        assertEquals(2, ((Agent) await(900, o -> true)).getId());
        push("{\"agent\":{\"id\":0}}");
        await(1000, o -> true);
        push("{\"agents\":[{\"id\":1},{\"id\":2}]}");
        assertEquals(2, ((List<?>) await(200, o -> true)).size());
    }

    @Test
    public void readsAndEditsTheStoredMessages() throws Exception {
        bind(Host.server().chatUrl());
        for (int i = 1; i <= 7; i++) {
            IMMessage message = text("第" + i + "条", "r" + i);
            // created cycles 1100, 1200, 1000 for i = 1, 2, 3 and then repeats, so the latest time
            // is 1200 even though r7 is inserted last.
            message.setCreated(1000 + (i % 3) * 100);
            service.insertMessageToDataBase(message);
        }
        assertEquals(1200, service.getLastMessageTime());
        // Pages run from the newest insert: the first starts at r7, the second holds two rows
        // ending at r1, and the third is empty. The service therefore keeps its paging position
        // between calls.
        assertEquals("r7", service.getLastPagesMessage().get(0).getValue());
        List<IMMessage> last = service.getLastPagesMessage();
        assertEquals(2, last.size());
        assertEquals("r1", last.get(1).getValue());
        assertTrue(service.getLastPagesMessage().isEmpty());

        service.updateSendStatusByTag("r1", MessageStatus.SEND_FAILED);
        assertEquals(MessageStatus.SEND_FAILED, row("r1").getStatus());
        assertEquals(MessageStatus.SENDING, row("r3").getStatus());
        // Both tag and created must match. r2 was created at 1200 and is deleted; r3 was created
        // at 1000 and stays. With r5 also deleted, 7 rows become 5.
        service.deleteRecentDateByTagAndCreated("r2", 1200);
        service.deleteRecentDateByTagAndCreated("r3", 1200);
        service.deleteMessageByTag("r5");
        assertNull(row("r2"));
        assertNull(row("r5"));
        assertEquals(5, stored().size());
    }

    private void bind(String url) {
        Intent intent = new Intent(context, MessageService.class).putExtra("url", url);
        // create() then bind() runs onCreate and onBind; the chat URL reaches the service only
        // through the intent's url extra.
        controller = Robolectric.buildService(MessageService.class, intent).create().bind();
        service = controller.get();
        try {
            await(1, "连接成功"::equals);
        } catch (InterruptedException e) {
            // bind declares no checked exception, so await's InterruptedException is rethrown as
            // an AssertionError.
            throw new AssertionError(e);
        }
    }

    private SocketConnectMessage posted(int status, Predicate<Object> match) {
        synchronized (posts) {
            for (SocketConnectMessage post : posts) {
                if (post.getStatus() == status && match.test(post.getObject())) {
                    return post;
                }
            }
        }
        return null;
    }

    private Object await(int status, Predicate<Object> match) throws InterruptedException {
        within(10, () -> posted(status, match) != null);
        // Returns the first matching post's object, so an older match still in posts wins over a
        // newer one.
        return posted(status, match).getObject();
    }

    private static void within(int seconds, BooleanSupplier condition) throws InterruptedException {
        // Checks every 50 ms, seconds × 20 times; within(10) checks up to 200 times. It then
        // asserts once more, so a condition met during the last sleep still passes.
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not met in " + seconds + " s", condition.getAsBoolean());
    }

    private static Predicate<Object> tagged(String tag) {
        return o -> o instanceof IMMessage m && tag.equals(m.getValue());
    }

    private static IMMessage message(MessageType type, String content, String tag) {
        IMMessage message = new IMMessage();
        message.setMessageType(type);
        message.setMessage(content);
        message.setValue(tag);
        message.setStatus(MessageStatus.SENDING);
        return message;
    }

    private static IMMessage text(String content, String tag) {
        return message(MessageType.TEXT, content, tag);
    }

    private List<IMMessage> stored() {
        // Its result is ignored; it runs before each paging pass. getPageMessages is then called
        // until it returns an empty page, and callers expect every row on each call of stored().
        IMSQLManager.getLastMessageId(context);
        List<IMMessage> all = new ArrayList<>();
        for (List<IMMessage> page; !(page = IMSQLManager.getPageMessages(context)).isEmpty(); ) {
            all.addAll(page);
        }
        return all;
    }

    private IMMessage row(String tag) {
        for (IMMessage message : stored()) {
            if (tag.equals(message.getValue())) {
                return message;
            }
        }
        return null;
    }

    /** Uploads a small file as the screens do and returns its token. */
    private String upload(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        // The file holds its own name as content. appid and email must be the ones the server
        // accepts, or the answer carries an error instead of datas.
        String body = HttpUpload.post(NewSDKInterface.uploadAttachment(context), Map.of(name, file),
                Map.of("appid", StandInServer.APP_ID, "email", StandInServer.DEMO_EMAIL));
        return new JSONObject(body).getJSONArray("datas").getJSONObject(0).getString("token");
    }

    /** The agents' side: pushes {"value": value} to the connected visitors. */
    public static void push(String value) throws Exception {
        push(Host.server(), value);
    }

    private static void push(StandInServer server, String value) throws Exception {
        URL url = new URL("https://" + server.helpAddress() + "/stub/push");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        // value must already be JSON text for an object; it is sent wrapped as {"value": value}.
        connection.getOutputStream().write(("{\"value\":" + value + "}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
