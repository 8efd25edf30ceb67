/*
 * Tests EntityBuilder's JSON parsing of chat messages, history, agents and the IM user, including
 * the defaults when fields are absent. It also checks that builders given null or a missing array
 * return empty lists or empty objects rather than null.
 */
package com.zaldarix.model.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldarix.model.Agent;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.IMUser;
import com.zaldarix.model.MessageStatus;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityBuilderTest {

    @Test
    public void buildsMessagesWithRoleTypeAndReadRules() throws Exception {
        // Each of the five messages covers a case: a full agent text, a visitor upload with a
        // nested Upload, a system type, an agent upload with no Upload object, and a bare id.
        JSONObject value = new JSONObject("{\"messages\":["
                + "{\"id\":7,\"chat_id\":3,\"user_id\":2,\"created\":1700000000,\"msg\":\"您好\",\"role\":\"agent\","
                + "\"type\":\"chat.msg\",\"is_read\":0},"
                + "{\"id\":8,\"role\":\"visitor\",\"type\":\"chat.upload\",\"upload_id\":4,\"v\":\"tag8\","
                + "\"Upload\":{\"id\":4,\"name\":\"a.png\",\"type\":\"png\",\"url\":\"https://h/a.png\",\"size\":99,\"created\":5}},"
                + "{\"id\":9,\"type\":\"chat.system\"},{\"id\":10,\"role\":\"agent\",\"type\":\"chat.upload\"},{\"id\":11}]}");
        List<IMMessage> messages = EntityBuilder.buildMessages(value);
        assertEquals(5, messages.size());

        IMMessage text = messages.get(0);
        assertEquals(7, text.getId());
        assertEquals(3, text.getChatId());
        assertEquals(1700000000L, text.getCreated());
        assertEquals("您好", text.getMessage());
        // Role agent gives isCom true.
        assertTrue(text.isCom());
        assertTrue(text.isRead());
        // Parsed messages come back with SEND_SUCCESS status.
        assertEquals(MessageStatus.SEND_SUCCESS, text.getStatus());
        assertEquals(MessageType.TEXT, text.getMessageType());

        IMMessage image = messages.get(1);
        // Role visitor gives isCom false.
        assertFalse(image.isCom());
        // A chat.upload whose Upload has type png is built as IMAGE.
        assertEquals(MessageType.IMAGE, image.getMessageType());
        assertEquals("tag8", image.getValue());
        assertEquals(4, image.getUploadId());
        Upload upload = image.getUpload();
        assertEquals("a.png", upload.getName());
        assertEquals("https://h/a.png", upload.getUrl());
        assertEquals(99, upload.getSize());

        assertEquals(MessageType.SYSTEM, messages.get(2).getMessageType());
        // An Upload object exists even when the JSON has none, with a null URL, so callers can
        // read getUpload without a null check.
        assertNotNull(messages.get(3).getUpload());
        assertNull(messages.get(3).getUpload().getUrl());
        // With no type the message is TEXT, and with no role isCom is false.
        assertEquals(MessageType.TEXT, messages.get(4).getMessageType());
        assertFalse(messages.get(4).isCom());
    }

    @Test
    public void readsHistoryAgentsAndUserAndNeverGivesNull() throws Exception {
        JSONObject history = new JSONObject("{\"history\":[{\"id\":1,\"msg\":\"a\"},{\"id\":2,\"msg\":\"b\"}]}");
        List<IMMessage> messages = EntityBuilder.buildHistoryMessages(history);
        assertEquals(2, messages.size());
        assertEquals("b", messages.get(1).getMessage());
        // buildMessages reads only the messages key, so a history object gives an empty list.
        assertTrue(EntityBuilder.buildMessages(history).isEmpty());
        // Null input gives an empty list from the history builder and a non-null message from
        // buildMessage.
        assertTrue(EntityBuilder.buildHistoryMessages(null).isEmpty());
        assertNotNull(EntityBuilder.buildMessage(null));

        List<Agent> agents = EntityBuilder.buildAgents(new JSONObject(
                "{\"agents\":[{\"id\":5,\"name\":\"wang\",\"display_name\":\"小王\",\"status\":\"online\"}]}"));
        assertEquals(5, agents.get(0).getId());
        assertEquals("小王", agents.get(0).getDisplayName());
        assertEquals("online", agents.get(0).getStatus());
        assertTrue(EntityBuilder.buildAgents(new JSONObject("{\"agents\":[]}")).isEmpty());
        // buildAgent(null) returns an Agent whose name is null, not null itself.
        assertNull(EntityBuilder.buildAgent(null).getName());

        IMUser user = EntityBuilder.buildIMUser(new JSONObject("{\"id\":21,\"company_id\":300,\"display_name\":\"访客\","
                + "\"email\":\"v@example.com\",\"appid\":\"app1\",\"kchatid\":\"k9\",\"created\":1700,\"phone\":null}"));
        assertEquals(21, user.getId());
        // The numeric company_id 300 is read back as the string "300".
        assertEquals("300", user.getConpanyId());
        assertEquals("访客", user.getDisplayName());
        assertEquals("v@example.com", user.getEmail());
        assertEquals("app1", user.getAppid());
        assertEquals("k9", user.getkChatId());
        assertEquals(1700, user.getCreated());
        // A JSON null phone becomes Java null, not the text "null".
        assertNull(user.getPhone());
        assertNotNull(EntityBuilder.buildIMUser(null));
    }
}
