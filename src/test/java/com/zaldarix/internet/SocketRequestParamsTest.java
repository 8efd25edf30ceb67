/*
 * Pins the exact JSON text of every SocketRequestParams request body, key order included, and
 * which arguments count as empty and are left out.
 */
package com.zaldarix.internet;

import static com.zaldarix.internet.SocketRequestParams.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketRequestParamsTest {

    @Test
    public void buildsEveryBodyLeavingOutTheEmptyFields() {
        // from_id -1 is dropped while order and num are kept.
        assertEquals("{\"action\":\"history_msg\",\"params\":{\"order\":\"desc\",\"num\":30}}",
                getHistoryMessagesParams(-1, "desc", 30).toString());
        // A null order and num 0 are dropped, and from_id 12 is kept.
        assertEquals("{\"action\":\"history_msg\",\"params\":{\"from_id\":12}}",
                getHistoryMessagesParams(12, null, 0).toString());
        // With no parameters the params key itself is left out.
        assertEquals("{\"action\":\"history_msg\"}", getLatestMessagesParams().toString());
        // Null agent ids are dropped, but force is always written, even when false.
        assertEquals("{\"action\":\"assign_agent\",\"params\":{\"force\":false}}",
                getAgentsAssignParams(null, false).toString());
        assertEquals("{\"action\":\"assign_agent\",\"params\":{\"agent_ids\":[3,5],\"force\":true}}",
                getAgentsAssignParams(new int[] {3, 5}, true).toString());
        assertEquals("{\"action\":\"send_message\",\"params\":{\"type\":\"chat.msg\",\"msg\":\"hi\",\"v\":\"t1\"}}",
                getSendMessagesParams("hi", "t1").toString());
        // A null v tag is left out.
        assertEquals("{\"action\":\"send_message\",\"params\":{\"type\":\"chat.msg\",\"msg\":\"hi\"}}",
                getSendMessagesParams("hi", null).toString());
        assertEquals("{\"action\":\"listen_offline_msg\"}", getOffLineMessageParams().toString());
        assertEquals("{\"action\":\"send_message\",\"params\":{\"type\":\"chat.upload\",\"upload_token\":\"tok\",\"v\":\"t2\"}}",
                getSendImageUploadParams("tok", "t2").toString());
        // An empty upload token is dropped just as null is.
        assertEquals("{\"action\":\"send_message\",\"params\":{\"type\":\"chat.upload\",\"v\":\"t3\"}}",
                getSendImageUploadParams("", "t3").toString());
        // Voice uploads build the same body as image uploads, type chat.upload included, for both
        // a token and a null token.
        assertEquals(getSendImageUploadParams("tok", "t2").toString(), getSendVoiceUploadParams("tok", "t2").toString());
        assertEquals(getSendImageUploadParams(null, "t3").toString(), getSendVoiceUploadParams(null, "t3").toString());
    }
}
