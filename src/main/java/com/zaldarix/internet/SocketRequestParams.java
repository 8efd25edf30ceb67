/*
 * Builds the JSON request bodies sent over the socket. Each method returns an object with an
 * action name, and four of them add a params object. Any JSON error is caught and the partly
 * filled object is returned, so callers never receive null.
 */
package com.zaldarix.internet;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketRequestParams {
      /**
       * 获取历史消息的参数
       */
      public static JSONObject getHistoryMessagesParams(int from_id, String order_by, int num) {
            // Each query field is added only when it has a usable value: from_id and num when
            // positive, order when not empty. For example, (0, "", 20) gives
            // {"action":"history_msg","params":{"num":20}}.
            JSONObject obj = new JSONObject();
            try {
                  obj.put("action", "history_msg");
                  JSONObject queryObj = new JSONObject();
                  if (from_id > 0) {
                        queryObj.put("from_id", from_id);
                  }
                  if (!TextUtils.isEmpty(order_by)) {
                        queryObj.put("order", order_by);
                  }
                  if (num > 0) {
                        queryObj.put("num", num);
                  }
                  obj.put("params", queryObj);
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return obj;
      }

      /**
       * 获取历史消息的参数
       */
      public static JSONObject getLatestMessagesParams() {
            // Uses the same action as the history query but sends no params object at all.
            JSONObject obj = new JSONObject();
            try {
                  obj.put("action", "history_msg");
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return obj;
      }

      /**
       * 分配客服的参数
       */
      public static JSONObject getAgentsAssignParams(int[] ids, boolean force) {
            JSONObject obj = new JSONObject();
            try {
                  obj.put("action", "assign_agent");
                  JSONObject queryObj = new JSONObject();
                  // org.json drops a key whose value is null, so null ids leave agent_ids out; an
                  // array such as {3, 7} becomes [3,7].
                  queryObj.put("agent_ids", ids == null ? null : new JSONArray(ids));
                  queryObj.put("force", force);
                  obj.put("params", queryObj);
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return obj;
      }

      /**
       * Puts the chat text under params with type chat.msg, and the tag under v. A null content or
       * tag leaves that key out, because org.json drops null values.
       */
      public static JSONObject getSendMessagesParams(String content, String tag) {
            JSONObject jsonObject = new JSONObject();
            try {
                  jsonObject.put("action", "send_message");
                  JSONObject bodyObj = new JSONObject();
                  bodyObj.put("type", "chat.msg");
                  bodyObj.put("msg", content);
                  bodyObj.put("v", tag);
                  jsonObject.put("params", bodyObj);
            } catch (JSONException e) {
                  e.printStackTrace();
            }
            return jsonObject;
      }

      /**
       * Only the action is set; no params object is added.
       */
      public static JSONObject getOffLineMessageParams() {
            JSONObject jsonObject = new JSONObject();
            try {
                  jsonObject.put("action", "listen_offline_msg");
            } catch (Exception e) {
            }
            return jsonObject;
      }

      /**
       * upload_token is added only for a non-empty token. v is set after paramObj has been placed
       * under params; it still appears in the result because params refers to that same object.
       */
      public static JSONObject getSendImageUploadParams(String token, String tag) {
            JSONObject jsonObject = new JSONObject();
            try {
                  jsonObject.put("action", "send_message");
                  JSONObject paramObj = new JSONObject();
                  paramObj.put("type", "chat.upload");
                  if (!TextUtils.isEmpty(token)) {
                        paramObj.put("upload_token", token);
                  }
                  jsonObject.put("params", paramObj);
                  paramObj.put("v", tag);
            } catch (Exception e) {
            }
            return jsonObject;
      }

      /**
       * Builds exactly the same structure as the image upload request: type chat.upload, an
       * optional upload_token and v. Nothing here tells the two apart.
       */
      public static JSONObject getSendVoiceUploadParams(String token, String tag) {
            JSONObject jsonObject = new JSONObject();
            try {
                  jsonObject.put("action", "send_message");
                  JSONObject paramObj = new JSONObject();
                  paramObj.put("type", "chat.upload");
                  if (!TextUtils.isEmpty(token)) {
                        paramObj.put("upload_token", token);
                  }
                  jsonObject.put("params", paramObj);
                  paramObj.put("v", tag);
            } catch (Exception e) {
            }
            return jsonObject;
      }

}
