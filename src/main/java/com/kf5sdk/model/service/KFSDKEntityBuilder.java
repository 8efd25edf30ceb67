/*
 * Turns the server's JSON objects into the ticket models, using the safeGet, safeLong and
 * safeArray helpers of the Builder base class. The array readers log and skip any element that
 * isn't a JSON object, so a result can hold fewer entries than its array. For example, three
 * elements of which one is a plain string give two entries.
 */
package com.kf5sdk.model.service;

import com.kf5sdk.model.Attachment;
import com.kf5sdk.model.Comment;
import com.kf5sdk.model.MessageStatu;
import com.kf5sdk.model.Requester;
import com.kf5sdk.model.UserField;
import com.zaldarix.model.builder.Builder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 帮助中心与工单的实体工厂类
 */
public class KFSDKEntityBuilder extends Builder {

	/**
	 * 创建附件
	 */
	public static Attachment buildAttachment(JSONObject object) {
		Attachment attachment = new Attachment();
		attachment.setToken(safeGet(object, "token"));
		attachment.setName(safeGet(object, "name"));
		attachment.setContent_url(safeGet(object, "content_url"));
		return attachment;
	}

	/**
	 * 创建工单回复，服务器返回的回复都是已发送的
	 */
	public static Comment buildComment(JSONObject object) {
		Comment comment = new Comment();
		comment.setContent(safeGet(object, "content"));
		comment.setCreated_at(safeLong(object, "created_at"));
		// Fixed at SUCCESS, so FeedBackDetailAdapter shows no send state for loaded replies.
		comment.setMessageStatu(MessageStatu.SUCCESS);
		List<Attachment> attachments = new ArrayList<Attachment>();
		JSONArray array = safeArray(object, "attachments");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					attachments.add(buildAttachment(array.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Always set to a list, which is empty when no array was read, so a built comment never
		// carries a null list.
		comment.setList(attachments);
		return comment;
	}

	/**
	 * 创建工单，null时返回空的工单
	 */
	public static Requester buildRequest(JSONObject object) {
		Requester requester = new Requester();
		// A null object gives a Requester whose id, title and status stay null.
		if (object != null) {
			requester.setId(safeGet(object, "id"));
			requester.setTitle(safeGet(object, "title"));
			requester.setStatus(safeGet(object, "status"));
		}
		return requester;
	}

	/**
	 * 创建工单属性列表，null时返回空列表
	 */
	public static List<UserField> buildUserFields(JSONArray array) {
		List<UserField> userFields = new ArrayList<UserField>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// getJSONObject throws JSONException for an element that isn't an object; the
					// catch drops only that entry.
					JSONObject object = array.getJSONObject(i);
					UserField userField = new UserField();
					userField.setName(safeGet(object, "name"));
					userField.setValue(safeGet(object, "value"));
					userFields.add(userField);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return userFields;
	}
}
