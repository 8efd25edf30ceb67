/*
 * Sends the help center and ticket calls through a Volley RequestQueue supplied by the caller, and
 * passes the raw response string or the error message to an HttpRequestCallBack. Each public
 * method only picks the endpoint from NewSDKInterface, the HTTP method and its own parameters,
 * then hands them to send. send adds the stored appid and email to every call, puts the fields
 * into the query string for GET and supplies them as the form body for POST. The class holds no
 * state beyond its lazily created single instance.
 */
package com.kf5sdk.internet;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf5sdk.model.UserInfo;
import com.kf5sdk.utils.SDKPreference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 帮助中心与工单的网络请求，每个请求以传入的Context为tag，可用cancelAll(context)取消
 */
public class HttpRequest {

	private static HttpRequest instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	/** 获取文档分类 */
	public void sendGetTicketCategoriesListRequest(Context context, RequestQueue queue, HttpRequestCallBack callBack) {
		// An empty map still ends up carrying appid and email, which send adds.
		send(context, Method.GET, NewSDKInterface.getCategoriesAPI(context), Collections.<String, String>emptyMap(), queue, callBack);
	}

	/** 搜索文档 */
	public void sendSearchDocumentRequest(Context context, String query, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getSearchAPI(context), Collections.singletonMap("query", query), queue, callBack);
	}

	/** 获取某个分类下的栏目 */
	public void sendGetTicketForumByIDRequest(Context context, String categoryId, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getForumsAPI(context), Collections.singletonMap("category_id", categoryId), queue, callBack);
	}

	/** 获取所有栏目 */
	public void sendGetTicketForumListRequest(Context context, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getForumsAPI(context), Collections.<String, String>emptyMap(), queue, callBack);
	}

	/** 获取某个栏目下的文档 */
	public void sendGetTicketPostByIDRequest(Context context, String forumId, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getPostsAPI(context), Collections.singletonMap("forum_id", forumId), queue, callBack);
	}

	/** 获取所有文档 */
	public void sendGetTicketPostListRequest(Context context, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getPostsAPI(context), Collections.<String, String>emptyMap(), queue, callBack);
	}

	/** 获取文档详情 */
	public void sendGetTicketPostDetailRequest(Context context, String postId, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getPostAPI(context), Collections.singletonMap("id", postId), queue, callBack);
	}

	/** 创建工单 */
	public void sendCreateTicketRequest(Context context, Map<String, String> params, RequestQueue queue, HttpRequestCallBack callBack) {
		// send copies the caller's map, so appid and email are added without touching it.
		send(context, Method.POST, NewSDKInterface.getTicketsAPI(context), params, queue, callBack);
	}

	/** 获取工单列表 */
	public void sendGetTicketListRequest(Context context, int page, RequestQueue queue, HttpRequestCallBack callBack) {
		// The page number is sent as a string, e.g. page 2 becomes page=2 in the query.
		send(context, Method.GET, NewSDKInterface.getTicketsAPI(context), Collections.singletonMap("page", String.valueOf(page)), queue, callBack);
	}

	/** 获取工单回复列表 */
	public void sendGetTicketReplyDetailRequest(Context context, String ticketId, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getTicketCommentsAPI(context), Collections.singletonMap("ticket_id", ticketId), queue, callBack);
	}

	/** 回复工单 */
	public void sendReplyTicketRequest(Context context, Map<String, String> params, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.POST, NewSDKInterface.getTicketReplyAPI(context), params, queue, callBack);
	}

	/** 获取工单属性 */
	public void sendGetTicketAttributeRequest(Context context, String ticketId, RequestQueue queue, HttpRequestCallBack callBack) {
		send(context, Method.GET, NewSDKInterface.getTicketFieldsAPI(context), Collections.singletonMap("ticket_id", ticketId), queue, callBack);
	}

	/**
	 * 加上用户的appid和email后发送请求：GET参数放在url中，POST参数作为表单提交
	 */
	private void send(Context context, int method, String url, Map<String, String> params, RequestQueue queue, final HttpRequestCallBack callBack) {
		UserInfo userInfo = SDKPreference.getUserInfo(context);
		// The fields are copied into a HashMap because emptyMap and singletonMap can't be written
		// to, and put on them would throw UnsupportedOperationException. appid and email are put
		// last, replacing any caller value under those keys.
		final Map<String, String> form = new HashMap<String, String>(params);
		form.put("appid", userInfo.getAppId());
		form.put("email", userInfo.getEmail());
		// For GET every field goes into the url in HashMap order, which is unspecified, e.g.
		// tickets?page=2&appid=...&email=...; Volley sends no body for a GET.
		if (method == Method.GET) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : form.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			url = builder.build().toString();
		}
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callBack.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The callback gets the VolleyError's message text, not the error itself.
				callBack.onFailure(error.getMessage());
			}
		}) {
			// Volley reads these as the form-encoded body of a POST.
			@Override
			protected Map<String, String> getParams() {
				return form;
			}
		};
		request.setTag(context);
		queue.add(request);
	}
}
