/*
 * Shows the user's submitted feedback tickets as a paged, pull-to-refresh list; tapping a row
 * opens its detail screen, and the connect-us text opens a new-feedback screen. onCreate finds the
 * layout and widgets, styles the title bar from an optional config, and fetches the first page.
 * sendRequest fills the list shared with the adapter, and nextPage carries the server's next_page
 * value from one call to the next. Scrolling to the footer while idle either loads the next page
 * or briefly shows a no-data footer. A Handler collapses the footer again on the main thread.
 */
package com.valvavia.kf5sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldarix.config.KF5SDKActivityUIConfig;
import com.zaldarix.config.LookFeedBackActivityUIConfig;
import com.zaldarix.view.ChatProgressDialogView;
import com.kf5sdk.adapter.FeedBackAdapter;
import com.kf5sdk.api.onScrollChange;
import com.kf5sdk.api.onScrollState;
import com.kf5sdk.db.KF5SDKtoHelper;
import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.internet.HttpRequestCallBack;
import com.kf5sdk.model.Requester;
import com.kf5sdk.model.service.KFSDKEntityBuilder;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.Utils;
import com.kf5sdk.view.RefreshListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看留言界面
 * 
 */
public class LookFeedBackActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String layoutName = "activity_look_feed_back";
	private Activity activity;
	private RefreshListView listview;
	private List<Requester> lists;
	private ChatProgressDialogView dialog;
	private RequestQueue mRequestQueue;
	private HttpRequest httpRequest;
	private FeedBackAdapter adapter;
	private KF5SDKtoHelper helper;
	/**
	 * Page sent with the next request, replaced by the response's next_page after each success; 1
	 * and -100 both make onSuccess replace the list rather than append, and make the scroll
	 * handler show the no-data footer instead of loading.
	 */
	private int nextPage = 1;
	private int footerHeight;
	private LinearLayout footer;
	private ProgressBar bar;
	private TextView desc;
	private Timer timer;
	private int lastItem;
	private TextView tvConnectUs;
	private ImageView imgBack;
	private TextView tvTitle;
	private RelativeLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		ResourceIDFinder.init(activity);
		// A result of 0 or less means no layout with that name, so no widgets, timer or helper are
		// created and only a toast is shown.
		int layoutID = ResourceIDFinder.getResLayoutID(layoutName);
		if (layoutID > 0) {
			setContentView(layoutID);
			timer = new Timer();
			helper = new KF5SDKtoHelper(activity);
			httpRequest = HttpRequest.getInstance();
			initWidgets();
			setViewInitialData();
		} else {
			Toast.makeText(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * @数据类型:  void
	 * @Description:设置数据
	 */
	private void setViewInitialData() {
		// Any exception thrown while styling is printed and the rest of the styling is skipped,
		// leaving the layout's own appearance.
		try {
			LookFeedBackActivityUIConfig config = KF5SDKActivityUIConfig.getLookFeedBackActivityUIConfig();
			if (config == null) {
				return;
			}
			if (config.isTvConnectUsVisible()) {
				tvConnectUs.setVisibility(View.VISIBLE);
				tvConnectUs.setTextColor(config.getTvConnectUsTextColor());
				tvConnectUs.setTextSize(config.getTvConnectUsTextSize());
				// An empty configured text keeps the layout's own text, while color and size still
				// apply.
				if (!TextUtils.isEmpty(config.getTvConnectUsText())) {
					tvConnectUs.setText(config.getTvConnectUsText());
				}
			} else {
				tvConnectUs.setVisibility(View.INVISIBLE);
			}
			if (config.isTvTitleVisible()) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setTextColor(config.getTvTitleTextColor());
				tvTitle.setTextSize(config.getTvTitleTextSize());
				if (!TextUtils.isEmpty(config.getTvTitleText())) {
					tvTitle.setText(config.getTvTitleText());
				}
			} else {
				tvTitle.setVisibility(View.INVISIBLE);
			}
			titleLayout.setBackgroundColor(config.getTitlleBarBackGround());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	* @数据类型:  void
	* @Description:发送请求
	 */
	private void sendRequest() {
		// The queue is made on the first call and serves every later page; onDestroy stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(activity);
		}
		httpRequest.sendGetTicketListRequest(activity, nextPage, mRequestQueue, new HttpRequestCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					listview.onRefreshComplete();
					footerHeight = footer.getMeasuredHeight();
					// Shifting the footer up by its own height hides it without removing it from
					// the list; a footer measured at 60 px gets a top padding of -60.
					footer.setPadding(0, -1 * footerHeight, 0, 0);
					closeDialog();
					JSONObject object = new JSONObject(result);
					// Page 1 comes from the first load or a pull-to-refresh, so old rows are
					// dropped before the new page is added; other page values append.
					if (nextPage == 1 || nextPage == -100) {
						lists.clear();
					}
					JSONArray jsonArray = KFSDKEntityBuilder.safeArray(object, "requests");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Requester requester = KFSDKEntityBuilder.buildRequest(obj);
							lists.add(requester);
						}
					}
					nextPage = KFSDKEntityBuilder.safeInt(object, "next_page");
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String result) {
				// Ends the refresh and hides the footer, as a loaded page does.
				listview.onRefreshComplete();
				handle.sendEmptyMessage(0);
				closeDialog();
			}
		});
	}
	/**
	 * @数据类型:  View
	 * @Description:获取底部的View
	 * @return
	 */
	private View getFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = (LinearLayout) inflater.inflate(ResourceIDFinder.getResLayoutID("listview_footerview"), null);
		bar = (ProgressBar) footer.findViewById(ResourceIDFinder.getResIdID("footer_progressBar"));
		desc = (TextView) footer.findViewById(ResourceIDFinder.getResIdID("footer_tips"));
		// Starts fully shown with zero padding; sendRequest and handle later hide it with a
		// negative top padding.
		footer.setPadding(0, 0, 0, 0);
		return footer;
	}

	/**
	 * Creates the dialog on first use; while it is already showing, a second call leaves the text
	 * unchanged.
	 */
	public void showDialog(String msg) {
		if (dialog == null) {
			dialog = new ChatProgressDialogView(activity);
		}
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setText(msg);
		}
	}

	public void closeDialog() {
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
	}

	/**
	 * 
	* @数据类型:  void
	* @Description:初始化控件和数据绑定
	 */
	private void initWidgets() {
		int id = ResourceIDFinder.getResIdID("look_feed_back_listview");
		// Each missing view id shows a toast and returns, so every later step, including the first
		// request, is skipped.
		if (id == 0) {
			Utils.showIDToast(activity, layoutName, "look_feed_back_listview", "ListView");
			return;
		}
		listview = (RefreshListView) findViewById(id);
		// The footer is added before setAdapter, which older Android versions require for footers.
		listview.addFooterView(getFooterView());
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the coming onSuccess clear the list, and the footer is
				// shown until that response arrives.
				nextPage = 1;
				footer.setPadding(0, 0, 0, 0);
				sendRequest();
			}
		});
		listview.setOnScrollChange(new onScrollChange() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Two is subtracted so the value equals lists.size() when the footer is the last
				// visible row: with 10 entries plus the row at position 0 and the footer all on
				// screen, 0 + 12 - 2 gives 10.
				lastItem = firstVisibleItem + visibleItemCount - 2;
			}
		});
		listview.setOnScrollState(new onScrollState() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (lastItem == lists.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (nextPage != -100 && nextPage != 1) {
						bar.setVisibility(View.VISIBLE);
						desc.setText(getString(ResourceIDFinder.getResStringID("loading")));
						footer.setVisibility(View.VISIBLE);
						sendRequest();
					} else {
						bar.setVisibility(View.GONE);
						desc.setText(getString(ResourceIDFinder.getResStringID("no_datas")));
						footer.setVisibility(View.VISIBLE);
						// The task runs on the timer's own thread, so it posts message 0 to
						// handle, which collapses the footer on the main thread one second later.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								Message message = new Message();
								message.what = 0;
								handle.sendMessage(message);
							}
						}, 1000);
					}
				}
			}
		});
		// The adapter holds this same list, so sendRequest changes it in place and calls
		// notifyDataSetChanged rather than replacing it.
		lists = new ArrayList<Requester>();
		adapter = new FeedBackAdapter(lists, activity,helper);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		id = ResourceIDFinder.getResIdID("return_img");
		if (id == 0) {
			Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(id);
		imgBack.setOnClickListener(this);
		id = ResourceIDFinder.getResIdID("look_feed_back_connect_us");
		if (id == 0) {
			Utils.showIDToast(activity, layoutName, "look_feed_back_connect_us", "TextView");
			return;
		}
		tvConnectUs = (TextView) findViewById(id);
		tvConnectUs.setOnClickListener(this);
		id = ResourceIDFinder.getResIdID("look_feed_back_title");
		if (id == 0) {
			Utils.showIDToast(activity, layoutName, "look_feed_back_title", "TextView");
			return;
		}
		tvTitle = (TextView) findViewById(id);
		id = ResourceIDFinder.getResIdID("look_feed_back_title_layout");
		if (id == 0) {
			Utils.showIDToast(activity, layoutName, "look_feed_back_title_layout", "RelativeLayout");
			return;
		}
		titleLayout = (RelativeLayout) findViewById(id);
		showDialog("正在加载...");
		sendRequest();
	}

	// 发送刷新消息
	public Handler handle = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				bar.setVisibility(View.GONE);
				footerHeight = footer.getMeasuredHeight();
				footer.setPadding(0, -1 * footerHeight, 0, 0);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels requests tagged with this activity, then stops the queue's dispatchers.
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
		closeDialog();
		// helper and timer exist only when the layout was found.
		if (helper != null) {
			helper.close();
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if(v==tvConnectUs){
			try {
				// When this class is absent, the plain FeedBackActivity opens; any other
				// reflection failure is only printed, and no screen opens.
				Class<?> clazz = Class.forName("com.kf5.support.KF5Support");
				Object object = clazz.newInstance();
				Method method = clazz.getDeclaredMethod("addParams");
				boolean isAdd = (Boolean) method.invoke(object);
				//如果invoke为true，则执行com.kf5.support.KF5Support里面的addParamsInFeedBackListActivity方法
				if(isAdd){
					Method detailMethod=clazz.getDeclaredMethod("addParamsInFeedBackListActivity", Context.class);
					detailMethod.invoke(object, activity);
				}else{
					Intent intent = new Intent(activity, FeedBackActivity.class);
					startActivity(intent);
				}
			} catch (ClassNotFoundException e) {
				Intent intent=new Intent(activity, FeedBackActivity.class);
				startActivity(intent);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows 0 and getCount()+1 lie outside the data, so position - 1 gives the list index;
		// tapping position 3 opens entry 2.
		if (position != 0 && position != adapter.getCount() + 1) {
			Intent intent = new Intent();
			Requester requester = adapter.getItem(position - 1);
			intent.putExtra("id", requester.getId());
			intent.putExtra("title", requester.getTitle());
			intent.putExtra("status",requester.getStatus());
			intent.setClass(activity, FeedBackDetailsActivity.class);
			// getChildAt counts only visible rows, hence the subtraction; a row scrolled off
			// screen gives null, and its unread mark is left as is.
			View v = listview.getChildAt(position - listview.getFirstVisiblePosition());
			if (v != null) {
				ImageView img = (ImageView) v.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_update"));
				// A visible update icon marks the ticket as unread; it is hidden, and a read
				// Message with the ticket id is stored through the helper before the details
				// screen opens.
				if (img.getVisibility() == View.VISIBLE) {
					img.setVisibility(View.INVISIBLE);
					com.kf5sdk.model.Message msg = new com.kf5sdk.model.Message();
					msg.setRead(true);
					msg.setId(requester.getId());
					helper.updateBoolRead(msg);
				}
			}
			startActivity(intent);
		}
	}

}
