/*
 * Shows a help-center list of categories fetched over HTTP, lets the user search documents, and
 * opens a further screen when a row is tapped. onCreate resolves the layout by name, binds the
 * widgets, applies an optional UI config, and then requests forums: those under the intent's "id"
 * extra if one is given, otherwise the full list. Every response goes through buildContent, which
 * refills the one listItem list that the adapter shows. A search swaps that list's contents for
 * "posts" results and sets isSearch, so later taps open the details screen instead of the child
 * list. A progress dialog is shown before each request and closed in both callbacks.
 */
package com.valvavia.kf5sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldarix.config.HelpCenterTypeActivityUIConfig;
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

public class HelpCenterTypeActivity extends Activity implements View.OnClickListener {

	/**
	 * The layout and view IDs are looked up by string at runtime. The same name is also used in
	 * the toasts that report a missing resource.
	 */
	private static final String layoutName = "activity_help_center";

	private ImageView imgBack;

	private ListView listview;

	private HelpCenterAdapter adapter;

	/**
	 * Handed to the adapter in initData; buildContent changes this list in place rather than
	 * replacing it.
	 */
	private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();

	private HttpRequest httpRequest;

	private TextView tvConnectUs, tvTitle;

	private EditText etSearchContent;

	private RelativeLayout searchContentLayout;

	private LinearLayout reminderLayout;

	private ImageView imgDeleteContent;

	private RequestQueue mRequestQueue;

	private Activity activity;

	/**
	 * False until the first search and never reset afterwards; it decides which activity an item
	 * tap opens.
	 */
	private boolean isSearch = false;

	private ChatProgressDialogView dialog;
	
	private RelativeLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        // Called before any of the name-based resource lookups below and in initWidgets.
        ResourceIDFinder.init(activity);
		int layoutID = ResourceIDFinder.getResLayoutID(layoutName);
		// A result of zero or less means no such layout, so nothing else is set up and only a
		// toast is shown.
		if (layoutID > 0) {
			setContentView(layoutID);
			httpRequest = HttpRequest.getInstance();
			// This queue belongs to the activity, and onDestroy cancels and stops it.
			mRequestQueue = Volley.newRequestQueue(activity);
			// The widgets must be bound first, because setViewInitialData and initData use them.
			initWidgets();
			setViewInitialData();
			initData();
			// 软键盘弹出时调整窗口大小
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			Utils.showMessageToast(activity,"名为："+layoutName+"的布局文件不存在!\n亲检查您的代码");
		}
    }

    private void setViewInitialData(){
		try {
	  	  HelpCenterTypeActivityUIConfig helpCenterTypeActivityUIConfig=KF5SDKActivityUIConfig.getHelpCenterTypeActivityUIConfig();
	  	  // With no config, the colours, sizes and texts from the layout stay as they are.
	  	  if(helpCenterTypeActivityUIConfig==null) return;
	  	  if(helpCenterTypeActivityUIConfig.isTvTitleVisible()){
	  		  tvTitle.setVisibility(View.VISIBLE);
  	        tvTitle.setTextColor(helpCenterTypeActivityUIConfig.getTvTitleTextColor());
  	        tvTitle.setTextSize(helpCenterTypeActivityUIConfig.getTvTitleTextSize());
	  	  }else
	  		  tvTitle.setVisibility(View.INVISIBLE);
	  	  if(helpCenterTypeActivityUIConfig.isTvConnectUsVisible()){
	  		  tvConnectUs.setVisibility(View.VISIBLE);
  	        tvConnectUs.setTextColor(helpCenterTypeActivityUIConfig.getTvConnectUsTextColor());
  	        tvConnectUs.setTextSize(helpCenterTypeActivityUIConfig.getTvConnectUsTextSize());
  	        // An empty configured text keeps the text the layout already has.
  	        if(!TextUtils.isEmpty(helpCenterTypeActivityUIConfig.getTvConnectUsText())){
  	        tvConnectUs.setText(helpCenterTypeActivityUIConfig.getTvConnectUsText());
  	        }
	  	  }else
	  		  tvConnectUs.setVisibility(View.INVISIBLE);
	  	  topLayout.setBackgroundColor(helpCenterTypeActivityUIConfig.getTitleBarBackground());
		} catch (Exception e) {
			// Any failure while applying the config is only logged, and the activity carries on.
			e.printStackTrace();
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Cancels requests whose tag is this activity, then stops the queue's dispatchers.
            mRequestQueue.cancelAll(this);
            mRequestQueue.stop();
        }
        // Dismisses a progress dialog that may still be showing when the activity is torn down.
        closeDialog();
    }

    private void initWidgets() {

		int etSearchContentID = ResourceIDFinder
				.getResIdID("search_content_edittext");
		// Each lookup that returns 0 shows a toast naming the missing ID and its expected view
		// type, then returns, so the widgets after it stay unbound.
		if(etSearchContentID==0){
			Utils.showIDToast(activity, layoutName, "search_content_edittext", "EditText");
			return;
		}
		etSearchContent = (EditText) findViewById(etSearchContentID);
		etSearchContent
				.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only the key-down of Enter is handled, so one press sends one search and
						// the key-up is ignored.
						if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
							// The first test is true only when the text is null. Text made only of
							// whitespace counts as empty once trimmed, so the field is cleared and
							// a prompt is shown instead of a search.
							if (TextUtils.equals(
									etSearchContent
											.getText().toString(), null)
									|| TextUtils.equals(etSearchContent.getText()
											.toString().trim(), "")) {
								etSearchContent.setText("");
								Utils.showMessageToast(activity,
										"请输入搜索内容...");
							} else {
								Utils.hideSoftInput(activity,
										etSearchContent);
								searchContent();
							}
						}
						// Returning false lets the EditText handle the key as well.
						return false;
					}
				});

		int listViewID = ResourceIDFinder.getResIdID("help_center_listview");
		if(listViewID==0){
			Utils.showIDToast(activity, layoutName, "help_center_listview", "ListView");
			return;
		}
		listview = (ListView) findViewById(listViewID);
		listview
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {
						// Any change of scroll state, including the start of a scroll, hides the
						// keyboard.
						Utils.hideSoftInput(activity,etSearchContent);
					}

					@Override
					public void onScroll(AbsListView view,
										 int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
					}
				});

		int tvConnectUsID = ResourceIDFinder.getResIdID("help_center_connect_us");
		if(tvConnectUsID==0){
			Utils.showIDToast(activity, layoutName, "help_center_connect_us", "TextView");
			return;
		}
		tvConnectUs = (TextView) findViewById(tvConnectUsID);

		if (tvConnectUs != null) {
			tvConnectUs.setOnClickListener(this);
		}

		int imgBackID = ResourceIDFinder.getResIdID("return_img");
		if(imgBackID==0){
			Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(imgBackID);
		imgBack.setOnClickListener(this);

		int reminderLayoutID = ResourceIDFinder.getResIdID("serch_reminder_layout");
		if(reminderLayoutID==0){
			Utils.showIDToast(activity, layoutName, "serch_reminder_layout", "LinearLayout");
			return;
		}
		reminderLayout = (LinearLayout) findViewById(reminderLayoutID);
		reminderLayout.setOnClickListener(this);

		int searchContentLayoutID = ResourceIDFinder.getResIdID("search_layout_content");
		if(searchContentLayoutID==0){
			Utils.showIDToast(activity, layoutName, "search_layout_content", "RelativeLayout");
			return;
		}
		searchContentLayout = (RelativeLayout) findViewById(searchContentLayoutID);

		int imgDeleteContentID = ResourceIDFinder.getResIdID("img_delete_content");
		if(imgDeleteContentID==0){
			Utils.showIDToast(activity, layoutName, "img_delete_content", "ImageView");
			return;
		}
		imgDeleteContent = (ImageView) findViewById(imgDeleteContentID);
		imgDeleteContent
				.setOnClickListener(this);

		int tvTitleId = ResourceIDFinder.getResIdID("title");
		if(tvTitleId==0){
			Utils.showIDToast(activity, layoutName, "title", "TextView");
			return;
		}
		tvTitle = (TextView) findViewById(tvTitleId);
		
		int topLayoutID = ResourceIDFinder.getResIdID("help_center_top_layout");
		if(topLayoutID==0){
			Utils.showIDToast(activity, layoutName, "help_center_top_layout", "RelativeLayout");
			return;
		}
		topLayout = (RelativeLayout) findViewById(topLayoutID);

		// Uses the "title" extra if one is present, otherwise a default heading.
		if (!TextUtils.equals(getIntent().getStringExtra("title"), null))
			tvTitle.setText(getIntent().getStringExtra(
					"title"));
		else
			tvTitle.setText("文档分类");
	}

	/**
	 * 搜索内容
	 */
	private void searchContent() {
		// Shows the reminder bar in place of the search field, which is the reverse of the swap in
		// onClick. It then sends the trimmed query and loads the results from the "posts" key.
		showDialog("正在加载...");
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);
		String content = etSearchContent
				.getText().toString().trim();
		httpRequest.sendSearchDocumentRequest(activity, content,
				mRequestQueue, new HttpRequestCallBack() {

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
		// The query was already read above, so clearing the field here does not change what
		// is sent.
		etSearchContent.setText("");
		// Set as soon as the request is sent, before any response, and it stays set even if the
		// request fails.
		isSearch = true;
	}

	public void showDialog(String content) {
		// Created once and reused. If the dialog is already showing, the new text is not applied.
		if (dialog == null)
			dialog = new ChatProgressDialogView(activity);
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setText(content);
		}
	}

	public void closeDialog() {
		// Does nothing if no dialog has been created yet.
		if (dialog == null)
			return;
		if (dialog.isShowing())
			dialog.dismiss();
	}

	private void initData() {
		showDialog("正在加载...");
		// The adapter is built on listItem while it is still empty; rows appear once buildContent
		// fills the list.
		adapter = new HelpCenterAdapter(listItem, activity);
		listview.setAdapter(adapter);
		listview
				.setOnItemClickListener(new ItemClick());

		// Both branches read the array under "forums"; only the request differs, depending on
		// whether an "id" extra was passed.
		if (!TextUtils.equals(getIntent().getStringExtra("id"), null))
			httpRequest.sendGetTicketForumByIDRequest(activity,
					getIntent().getStringExtra("id"), mRequestQueue,
					new HttpRequestCallBack() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							buildContent(result, "forums");
						}

						@Override
						public void onFailure(String result) {
							closeDialog();
						}
					});
		else
			httpRequest.sendGetTicketForumListRequest(activity,
					mRequestQueue, new HttpRequestCallBack() {

						@Override
						public void onSuccess(String result) {
							closeDialog();
							buildContent(result, "forums");
						}

						@Override
						public void onFailure(String result) {
							closeDialog();
						}
					});
	}

	/**
	 * Turns each element of the array named by key into an item, with "id" as the key and "title"
	 * as the value. For example, {"forums":[{"id":"7","title":"FAQ"}]} gives a single row with key
	 * "7" and value "FAQ". A response with an "error" field instead shows its "message" in a
	 * dialog.
	 */
	private void buildContent(String result, String key) {
		JSONObject jsonObject = null;
		try {
			// Malformed JSON, a missing array or a missing "message" throws JSONException, which
			// is caught and ignored with no message to the user.
			jsonObject = new JSONObject(result);
			if (!jsonObject.has("error")) {
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				// The adapter was built on this same list, so clearing and refilling
				// it in place is what the adapter shows. An empty array leaves an empty list.
				listItem.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					HelpCenterItem helpCenterItem = new HelpCenterItem();
					helpCenterItem.setKey(KFSDKEntityBuilder.safeGet(object, "id"));
					helpCenterItem.setValue(KFSDKEntityBuilder.safeGet(object, "title"));
					listItem.add(helpCenterItem);
				}
				adapter.notifyDataSetChanged();
			} else {
				String message = jsonObject.getString("message");
				new ChatDialog(activity).setTitle("温馨提示")
						.setMessage("" + message).setLeftButton("确定", null)
						.show();
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the view by identity against the bound widgets; any other view is ignored.
		if (v == imgBack) {
			finish();
		} else if (v == tvConnectUs) {
			Intent intent = new Intent(activity, LookFeedBackActivity.class);
			startActivity(intent);
		} else if (v == reminderLayout) {
			// Hides the reminder bar, shows the search field, focuses it and opens the keyboard.
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			etSearchContent.requestFocus();
			Utils.showSoftInput(activity, etSearchContent);
		} else if (v == imgDeleteContent) {
			// Clears only the typed text; the list keeps whatever was loaded last.
			etSearchContent.setText("");
		}
	}

	private class ItemClick implements AdapterView.OnItemClickListener {

		public ItemClick() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The position maps through the adapter onto the listItem list.
			HelpCenterItem item = adapter.getItem(position);
			intent.putExtra("id", item.getKey());
			intent.putExtra("title", item.getValue());
			// Before any search the rows are forums, which open the child list. After a search
			// they are posts, which open the details screen. Both screens receive the row's id and
			// title as extras.
			if (!isSearch)
				intent.setClass(activity, HelpCenterTypeChildActivity.class);
			else
				intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
			startActivity(intent);
		}
	}

}
