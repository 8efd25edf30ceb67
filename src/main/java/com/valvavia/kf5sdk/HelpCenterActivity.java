/*
 * Shows a searchable help-center list. On creation it inflates a layout found by name, binds its
 * views by name, applies optional UI settings and requests the category list. That request and a
 * keyword search both feed buildContent, which refills listItem with id/title pairs from the
 * "categories" or "posts" array and refreshes the adapter. The isSearch flag, set once a search is
 * sent, decides whether a tapped row opens HelpCenterTypeActivity or
 * HelpCenterTypeDetailsActivity. A progress dialog covers each request, and the Volley queue
 * created in onCreate is cancelled and stopped in onDestroy.
 */
package com.valvavia.kf5sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldarix.config.HelpCenterActivityUIConfig;
import com.zaldarix.config.KF5SDKActivityUIConfig;
import com.zaldarix.view.ChatDialog;
import com.zaldarix.view.ChatProgressDialogView;
import com.kf5sdk.adapter.HelpCenterAdapter;
import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.internet.HttpRequestCallBack;
import com.kf5sdk.model.HelpCenterItem;
import com.kf5sdk.model.service.KFSDKEntityBuilder;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心界面
 */
public class HelpCenterActivity extends Activity implements OnClickListener {

	private ListView listview;
	private EditText etSearchContent;// 搜索内容的输入框
	private TextView tvConnectUs;
	private RelativeLayout searchContentLayout;
	private ImageView imgDeleteContent;// 删除搜索框
	private Activity activity;
	private RequestQueue mRequestQueue;
	/* 更新UI操作 */
	private HelpCenterAdapter adapter;
	private ImageView imgBack;
	private LinearLayout reminderLayout;
	private TextView title;
	/**
	 * The list handed to the adapter in initData; buildContent clears and refills it in place and
	 * never reassigns it, then notifies the adapter.
	 */
	private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
	/**
	 * False while the list shows categories; searchContent sets it true and nothing in this class
	 * sets it back, so after the first search every row tap opens the details screen.
	 */
	private boolean isSearch = false;
	/**
	 * Layout resource name looked up at run time, also named in the toasts shown when a view ID is
	 * missing.
	 */
	private static final String layoutName = "activity_help_center";
	/**
	 * Created on the first showDialog call, so closeDialog must allow null.
	 */
	private ChatProgressDialogView dialog;
	private HttpRequest httpRequest;
	private RelativeLayout topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = HelpCenterActivity.this;
		// The finder is given this activity before any of the name lookups below.
		ResourceIDFinder.init(activity);
		int layoutID = ResourceIDFinder.getResLayoutID(layoutName);
		// A result of 0 or less means the name was not found; the activity then stays open with no
		// content and skips every later step, including the request and the keyboard mode.
		if (layoutID > 0) {
			setContentView(layoutID);
		} else {
			Utils.showMessageToast(activity, "名为：" + layoutName + "的布局文件不存在!" + "\n"
					+ "亲检查您的代码");
			return;
		}
		// One queue per activity instance; onDestroy cancels and stops it.
		mRequestQueue = Volley.newRequestQueue(activity);
		httpRequest = HttpRequest.getInstance();
		// initWidgets binds the views and sends the category request, setViewInitialData styles
		// the bound views, and initData attaches the adapter and row click listener.
		initWidgets();
		setViewInitialData();
		initData();
		// Resizes the window when the keyboard opens, so the list and search box stay above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 设置控件属性
	 */
	private void setViewInitialData() {
		// Any exception, such as a view left null when initWidgets returned early, is caught and
		// printed, so styling never stops onCreate.
		try {
			HelpCenterActivityUIConfig uiConfig = KF5SDKActivityUIConfig.getHelpCenterActivityUIConfig();
			// With no config the layout's own title, link text and colors stay as they are.
			if (null == uiConfig) {
				return;
			}
			// 标题部分
			if (uiConfig.isTvTitleVisible()) {
				title.setVisibility(View.VISIBLE);
				// 文本大小
				title.setTextSize(uiConfig.getTvTitleTextSize());
				// 文本颜色
				title.setTextColor(uiConfig.getTvTitleTextColor());
				// 标题文本
				if (!TextUtils.isEmpty(uiConfig.getTvTitleText())) {
					title.setText(uiConfig.getTvTitleText());
				}
			} else {
				// INVISIBLE rather than GONE keeps the view's space in the title bar.
				title.setVisibility(View.INVISIBLE);
			}
			// 联系部分
			if (uiConfig.isTvConnectUsVisible()) {
				tvConnectUs.setVisibility(View.VISIBLE);
				// 文本大小
				tvConnectUs.setTextSize(uiConfig.getTvConnectUsTextSize());
				// 文本颜色
				tvConnectUs.setTextColor(uiConfig.getTvConnectUsTextColor());
				// 提示文本
				if (!TextUtils.isEmpty(uiConfig.getTvConnectUsText())) {
					tvConnectUs.setText(uiConfig.getTvConnectUsText());
				}
			} else {
				tvConnectUs.setVisibility(View.INVISIBLE);
			}
			topLayout.setBackgroundColor(uiConfig.getTitleBarBackground());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		// 搜索帮助
		int etSearchContentID = ResourceIDFinder.getResIdID("search_content_edittext");
		// Each lookup below follows the same rule: an ID of 0 shows a toast naming the layout,
		// view and expected type, then returns, leaving all later views unbound and the category
		// request unsent.
		if (etSearchContentID == 0) {
			Utils.showIDToast(activity, layoutName, "search_content_edittext", "EditText");
			return;
		}
		etSearchContent = (EditText) findViewById(etSearchContentID);
		// 键盘键听
		etSearchContent.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the field is blank, it is cleared and no request is sent. Returning false
				// lets the EditText still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (TextUtils.equals(etSearchContent.getText().toString(), null)
							|| TextUtils.equals(etSearchContent.getText().toString().trim(), "")) {
						etSearchContent.setText("");
					} else {
						Utils.hideSoftInput(activity, etSearchContent);
						searchContent();
					}
				}
				return false;
			}
		});

		int listViewID = ResourceIDFinder.getResIdID("help_center_listview");
		if (listViewID == 0) {
			Utils.showIDToast(activity, layoutName, "help_center_listview", "ListView");
			return;
		}
		listview = (ListView) findViewById(listViewID);
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the keyboard.
				Utils.hideSoftInput(activity, etSearchContent);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 联系我们
		int tvConnectUsID = ResourceIDFinder.getResIdID("help_center_connect_us");
		if (tvConnectUsID == 0) {
			Utils.showIDToast(activity, layoutName, "help_center_connect_us", "TextView");
			return;
		}
		tvConnectUs = (TextView) findViewById(tvConnectUsID);
		if (tvConnectUs != null) {
			tvConnectUs.setOnClickListener(this);
		}

		// 返回按钮
		int imgBackID = ResourceIDFinder.getResIdID("return_img");
		if (imgBackID == 0) {
			Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(imgBackID);
		imgBack.setOnClickListener(this);

		// 搜索提醒布局
		int reminderLayoutID = ResourceIDFinder.getResIdID("serch_reminder_layout");
		if (reminderLayoutID == 0) {
			Utils.showIDToast(activity, layoutName, "serch_reminder_layout", "LinearLayout");
			return;
		}
		reminderLayout = (LinearLayout) findViewById(reminderLayoutID);
		reminderLayout.setOnClickListener(this);

		// 搜索框布局
		int searchContentLayoutID = ResourceIDFinder.getResIdID("search_layout_content");
		if (searchContentLayoutID == 0) {
			Utils.showIDToast(activity, layoutName, "search_layout_content", "RelativeLayout");
			return;
		}
		searchContentLayout = (RelativeLayout) findViewById(searchContentLayoutID);

		// 删除搜索内容按钮
		int imgDeleteContentID = ResourceIDFinder.getResIdID("img_delete_content");
		if (imgDeleteContentID == 0) {
			Utils.showIDToast(activity, layoutName, "img_delete_content", "ImageView");
			return;
		}
		imgDeleteContent = (ImageView) findViewById(imgDeleteContentID);
		imgDeleteContent.setOnClickListener(this);

		// 标题
		int titleID = ResourceIDFinder.getResIdID("title");
		if (titleID == 0) {
			Utils.showIDToast(activity, layoutName, "title", "TextView");
			return;
		}
		title = (TextView) findViewById(titleID);

		// 顶部布局
		int topLayoutID = ResourceIDFinder.getResIdID("help_center_top_layout");
		if (topLayoutID == 0) {
			Utils.showIDToast(activity, layoutName, "help_center_top_layout", "RelativeLayout");
			return;
		}
		topLayout = (RelativeLayout) findViewById(topLayoutID);
		// Sent last, so it goes out only after every view lookup succeeded.
		sendRequest();
	}

	/**
	 * 搜索内容
	 */
	private void searchContent() {
		// Swaps the search box back out for the reminder bar while results load.
		showDialog("正在加载...");
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);
		// Read before the field is cleared below; surrounding spaces are trimmed, so "  faq " is
		// sent as "faq".
		String content = etSearchContent.getText().toString().trim();
		httpRequest.sendSearchDocumentRequest(activity, content, mRequestQueue, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String result) {
				closeDialog();
				buildContent(result, "posts");
			}

			@Override
			public void onFailure(String result) {
				closeDialog();
			}

		});
		etSearchContent.setText("");
		// From here on, row taps open the details screen instead of a category list.
		isSearch = true;
	}

	/**
	 * 处理信息
	 * 
	 * @param result
	 *            获取的信息
	 */
	private void buildContent(String result, String key) {
		// The key selects the array to read: "categories" from sendRequest, "posts" from
		// searchContent.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				try {
					// A body with an "error" field is shown in a dialog using its "message" value,
					// and the current rows stay untouched.
					if (jsonObject.has("error")) {
						String message = jsonObject.getString("message");
						new ChatDialog(activity).setTitle("温馨提示").setMessage(message + "").setLeftButton("确定", null).show();
					} else {
						// getJSONArray throws when the key is missing; the catch below swallows it
						// before listItem is cleared, so the old rows remain.
						JSONArray jsonArray = jsonObject.getJSONArray(key);
						listItem.clear();
						if (jsonArray != null) {
							// Each element becomes one item, its "id" as key and "title" as value
							// via safeGet; an array of three objects yields three rows in array
							// order.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								HelpCenterItem helpCenterItem = new HelpCenterItem();
								helpCenterItem.setKey(KFSDKEntityBuilder.safeGet(object, "id"));
								helpCenterItem.setValue(KFSDKEntityBuilder.safeGet(object, "title"));
								listItem.add(helpCenterItem);
							}
							// Runs once after the loop; an empty array therefore leaves an empty
							// list on screen.
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取所有文档和文档栏目
	 */
	private void sendRequest() {
		showDialog("正在加载...");
		// Both outcomes close the dialog; on failure the list keeps whatever it held before.
		httpRequest.sendGetTicketCategoriesListRequest(activity, mRequestQueue, new HttpRequestCallBack() {

			@Override
			public void onSuccess(String result) {
				closeDialog();
				buildContent(result, "categories");
			}

			@Override
			public void onFailure(String result) {
				closeDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels queued requests whose tag is this activity, then stops the queue's dispatch
			// threads.
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
		// Dismisses the progress dialog if a request was still showing it.
		closeDialog();
	}

	/**
	 * 显示加载对话框
	 * 
	 */
	public void showDialog(String content) {
		if (null == dialog) {
			dialog = new ChatProgressDialogView(activity);
		}
		// While the dialog is already showing, the call does nothing, so a second request's text
		// does not replace the first.
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setText(content);
		}
	}

	/**
	 * 关闭加载对话框
	 * 
	 */
	public void closeDialog() {
		if (null == dialog) {
			return;
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The adapter is given listItem, the same list buildContent refills.
		adapter = new HelpCenterAdapter(listItem, activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClick());
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields bound in initWidgets.
		if (v == imgBack) {// 返回按钮
			finish();
		} else if (v == tvConnectUs) {// 联系我们
			Intent intent = new Intent(activity, LookFeedBackActivity.class);
			startActivity(intent);
		} else if (v == reminderLayout) {// 点击搜索内容编辑框
			// Hides the reminder bar, reveals the search box, focuses it and opens the keyboard;
			// searchContent undoes the swap.
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			etSearchContent.requestFocus();
			Utils.showSoftInput(activity, etSearchContent);
		} else if (v == imgDeleteContent) {
			// Clears only the text; the visible list and isSearch are unchanged.
			etSearchContent.setText("");// 清除编辑框数据
		}
	}

	/**
	 * ListView的点击监听
	 */
	private class ItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The row's item is read from the adapter by position; its key and value travel as the
			// "id" and "title" extras.
			HelpCenterItem item = adapter.getItem(position);
			intent.putExtra("id", item.getKey());
			intent.putExtra("title", item.getValue());
			// While isSearch is false a tap opens HelpCenterTypeActivity; once a search has been
			// sent it opens HelpCenterTypeDetailsActivity.
			if (!isSearch) {
				intent.setClass(activity, HelpCenterTypeActivity.class);
			} else {
				intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
			}
			startActivity(intent);
		}
	}
}
