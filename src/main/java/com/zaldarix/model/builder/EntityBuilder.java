/*
 * Turns server JSON into model objects: messages, message lists from the messages or history
 * arrays, uploads, agents, agent lists and users. Every field is read through inherited safe*
 * helpers keyed by FieldItem constants. buildMessage is the core: both message-list builders call
 * it for each array element, and it calls buildUpload when a message has the upload type. The
 * single-object builders create their model before checking for null, so they always return a
 * non-null object.
 */
package com.zaldarix.model.builder;

import android.text.TextUtils;

import com.zaldarix.model.Agent;
import com.zaldarix.model.FieldItem;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.IMUser;
import com.zaldarix.model.MessageStatus;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description 实体工厂类 
 */
public class EntityBuilder extends Builder {

    /**
     * 创建IMMessage
     * @param object  message json
     * @return IMMessage
     */
    public static IMMessage buildMessage(JSONObject object){
        // Created before the null check, so a null input returns an IMMessage with only default
        // field values.
        IMMessage message = new IMMessage();
        if (object != null){
            message.setChatId(safeInt(object,FieldItem.CHAT_ID));
            message.setCreated(safeLong(object,FieldItem.CREATED));
            message.setId(safeInt(object,FieldItem.ID));
            message.setMessage(safeGet(object,FieldItem.MSG));
            message.setName(safeGet(object,FieldItem.NAME));
            message.setRead(safeInt(object,FieldItem.IS_READ) == 0 ? false : true);
            message.setRole(safeGet(object,FieldItem.ROLE));
            message.setType(safeGet(object,FieldItem.TYPE));
            message.setUserId(safeInt(object,FieldItem.USER_ID));
            // SEND_SUCCESS is 0 in MessageStatus; no JSON field affects the status set here.
            message.setStatus(MessageStatus.SEND_SUCCESS);//收到的消息在列表中，则表示发送成功
            message.setRead(true);
            message.setValue(safeGet(object,FieldItem.V));
            // TextUtils.equals accepts null on either side, so a missing role falls to the else
            // branch instead of throwing.
            if (TextUtils.equals(FieldItem.AGENT,message.getRole())){
                message.setCom(true);
            }else{
                message.setCom(false);//发送的消息
            }
            // The type string picks the kind. chat.upload gives IMAGE plus the upload id and a
            // nested Upload, chat.system gives SYSTEM, and anything else, including a null type,
            // gives TEXT. For example, type "chat.msg" matches neither test and becomes TEXT.
            if(TextUtils.equals(FieldItem.CHAT_UPLOAD,message.getType())){
                message.setUploadId(safeInt(object,FieldItem.UPLOAD_ID));
                // If safeObject gives null, buildUpload still returns an Upload with default
                // fields, so the message never holds a null Upload here.
                JSONObject uploadObject = safeObject(object,FieldItem.UPLOAD);
                message.setUpload(buildUpload(uploadObject));
                message.setMessageType(MessageType.IMAGE);
            }else if (TextUtils.equals(FieldItem.CHAT_SYSTEM,message.getType())){
                message.setMessageType(MessageType.SYSTEM);
            }else{
                message.setMessageType(MessageType.TEXT);
            }
        }
        return message;
    }


    /**
     * 构造消息列表
     * @param object json
     * @return message List
     */
    public static List<IMMessage> buildMessages(JSONObject object){
        // Created first and returned from both branches, so a missing or empty messages array
        // yields an empty list, never null.
        List<IMMessage> imMessages = new ArrayList<IMMessage>();
        JSONArray imMessageArray = safeArray(object,FieldItem.MESSAGES);
        if (imMessageArray != null && imMessageArray.length() > 0){
            int len = imMessageArray.length();
            for (int i = 0;i < len;i++){
                try {
                    // getJSONObject throws when an element is not an object, and that element is
                    // then skipped while the loop continues. The result can therefore be shorter
                    // than the array: [{...}, 5, {...}] gives two messages.
                    JSONObject msgObject = imMessageArray.getJSONObject(i);
                    imMessages.add(buildMessage(msgObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return imMessages;
        }else{
            return imMessages;
        }
    }

    /**
     * 构造消息历史记录列表
     * @param object json
     * @return message List
     */
    public static List<IMMessage> buildHistoryMessages(JSONObject object){
        List<IMMessage> imMessages = new ArrayList<IMMessage>();
        // Same walk as buildMessages, over the history array instead of messages.
        JSONArray imMessageArray = safeArray(object,FieldItem.HISTORY);
        if (imMessageArray != null && imMessageArray.length() > 0){
            int len = imMessageArray.length();
            for (int i = 0;i < len;i++){
                try {
                    JSONObject msgObject = imMessageArray.getJSONObject(i);
                    imMessages.add(buildMessage(msgObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return imMessages;
        }else{
            return imMessages;
        }
    }


    /**
     * 创建Upload
     * @param object json
     * @return Upload
     */
    public static Upload buildUpload(JSONObject object){
        // A null object returns an Upload with default fields; buildMessage relies on this when
        // the nested upload is absent.
        Upload upload = new Upload();
        if (object != null){
            upload.setId(safeInt(object,FieldItem.ID));
            upload.setName(safeGet(object,FieldItem.NAME));
            upload.setType(safeGet(object,FieldItem.TYPE));
            upload.setUrl(safeGet(object,FieldItem.URL));
            upload.setSize(safeInt(object,FieldItem.SIZE));
            upload.setCreated(safeInt(object,FieldItem.CREATED));
        }
        return upload;
    }

    /**
     * 构造Agent
     * @param object json
     * @return Agent
     */
    public static Agent buildAgent(JSONObject object){
        // Null input returns an Agent with default fields, as in the other single-object builders.
        Agent agent = new Agent();
        if (object != null){
            agent.setDisplayName(safeGet(object,FieldItem.DISPLAY_NAME));
            agent.setId(safeInt(object,FieldItem.ID));
            agent.setName(safeGet(object,FieldItem.NAME));
            agent.setStatus(safeGet(object,FieldItem.STATUS));
        }
        return agent;
    }

    /**
     * 构建Agent列表
     * @param object json
     * @return agent List
     */
    public static List<Agent> buildAgents(JSONObject object){
        List<Agent> agents = new ArrayList<Agent>();
        // Elements that are not JSON objects are skipped, as in buildMessages, and a missing or
        // empty array yields an empty list.
        JSONArray array = safeArray(object, FieldItem.AGENTS);
        if (array != null && array.length() >0){
            int len = array.length();
            for (int i = 0;i < len;i++){
                try {
                    JSONObject agentObject = array.getJSONObject(i);
                    agents.add(buildAgent(agentObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return agents;
        }else {
            return agents;
        }
    }

    /**
     * 构造IMUser
     * @param object json
     * @return IMUser
     */
    public static IMUser buildIMUser(JSONObject object) {
        IMUser user = new IMUser();
        if (object != null) {
            user.setId(safeInt(object, FieldItem.ID));
            user.setConpanyId(safeGet(object, FieldItem.COMPANY_ID));
            user.setDisplayName(safeGet(object, FieldItem.DISPLAY_NAME));
            user.setCreated(safeInt(object, FieldItem.CREATED));
            user.setEmail(safeGet(object, FieldItem.EMAIL));
            user.setNotes(safeGet(object, FieldItem.NOTES));
            user.setPhone(safeGet(object, FieldItem.PHONE));
            user.setVid(safeGet(object, FieldItem.VID));
            user.setKf5UserId(safeGet(object, FieldItem.KF5_USER_ID));
            user.setAppid(safeGet(object, FieldItem.APPID));
            user.setFrom(safeGet(object, FieldItem.FROM));
            user.setMetadata(safeGet(object, FieldItem.METADATA));
            // kchatid is read as a string via safeGet, while id and created are read with safeInt.
            user.setkChatId(safeGet(object,FieldItem.KCHATID));
        }
        return user;
    }
}
