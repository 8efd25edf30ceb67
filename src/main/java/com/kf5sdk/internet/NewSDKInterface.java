/*
 * Builds the full https URLs of the help center and ticket endpoints. Each path constant is a
 * format template whose %1$s is filled with the help address stored in SDKPreference. The address
 * is read again on every call, so a changed address takes effect on the next request.
 */
package com.kf5sdk.internet;

import android.content.Context;

import com.kf5sdk.utils.SDKPreference;

/**
 * 帮助中心与工单的api接口
 */
public class NewSDKInterface {
	/** sdkmobile服务器地址 */
	private static final String SERVER = "https://%1$s";
	private static final String CATEGORIES = SERVER + "/sdkmobile/help/categories";
	private static final String FORUMS = SERVER + "/sdkmobile/help/forums";
	private static final String POSTS = SERVER + "/sdkmobile/help/posts";
	private static final String SEARCH = SERVER + "/sdkmobile/help/search";
	private static final String POST = SERVER + "/sdkmobile/help/post";
	private static final String TICKETS = SERVER + "/sdkmobile/tickets";
	private static final String TICKET_COMMENTS = SERVER + "/sdkmobile/ticket/comments";
	private static final String TICKET_REPLY = SERVER + "/sdkmobile/ticket/reply";
	private static final String TICKET_FIELDS = SERVER + "/sdkmobile/ticket/fields";
	private static final String UPLOAD_ATTACHMENT = SERVER + "/sdkmobile/upload";

	/**
	 * 用保存的帮助中心地址填充api接口
	 */
	private static String format(Context context, String api) {
		return String.format(api, SDKPreference.getUserInfo(context).getHelpAddress());
	}

	/** 文档分类 */
	public static String getCategoriesAPI(Context context) {
		return format(context, CATEGORIES);
	}

	/** 文档栏目 */
	public static String getForumsAPI(Context context) {
		return format(context, FORUMS);
	}

	/** 文档列表 */
	public static String getPostsAPI(Context context) {
		return format(context, POSTS);
	}

	/** 搜索文档 */
	public static String getSearchAPI(Context context) {
		return format(context, SEARCH);
	}

	/** 文档详情 */
	public static String getPostAPI(Context context) {
		return format(context, POST);
	}

	/** 工单列表与创建工单 */
	public static String getTicketsAPI(Context context) {
		return format(context, TICKETS);
	}

	/** 工单回复列表 */
	public static String getTicketCommentsAPI(Context context) {
		return format(context, TICKET_COMMENTS);
	}

	/** 回复工单 */
	public static String getTicketReplyAPI(Context context) {
		return format(context, TICKET_REPLY);
	}

	/** 工单属性 */
	public static String getTicketFieldsAPI(Context context) {
		return format(context, TICKET_FIELDS);
	}

	/** 上传附件 */
	public static String uploadAttachment(Context context) {
		// Unlike the other methods it has no get prefix, but it returns its URL the same way.
		return format(context, UPLOAD_ATTACHMENT);
	}
}
