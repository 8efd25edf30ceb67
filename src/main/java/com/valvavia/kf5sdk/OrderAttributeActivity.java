/*
 * Shows the attribute fields of one ticket, whose id arrives as the ticket_id intent extra.
 * onCreate finds the layout, then initWidget binds the views and an adapter over the shared list
 * and sends a single request. setViewInitialData then styles the title bar from an optional
 * config. The response's ticket_field array is parsed into UserField entries and appended to the
 * list. A failure leaves the list empty, and onDestroy stops the request queue.
 */
package com.valvavia.kf5sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldarix.config.KF5SDKActivityUIConfig;
import com.zaldarix.config.OrderAttributeActivityUIConfig;
import com.kf5sdk.adapter.UserFieldAdapter;
import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.internet.HttpRequestCallBack;
import com.kf5sdk.model.UserField;
import com.zaldarix.model.builder.EntityBuilder;
import com.kf5sdk.model.service.KFSDKEntityBuilder;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 工单属性
 * 
 */
public class OrderAttributeActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private ListView listview;
	private UserFieldAdapter adapter;
	private List<UserField> list;
	private HttpRequest httpRequest;
	/**
	 * Read from the intent in onCreate and sent with the attribute request; it is null when the
	 * extra is missing.
	 */
	private String ticket_id;
	private ImageView backImg;
	private static final String LAYOUT_NAME = "activity_order_attribute";
	private TextView tvTitle;
	private RelativeLayout topLayout;
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity=this;
		ResourceIDFinder.init(activity);
		int layoutID = ResourceIDFinder.getResLayoutID(LAYOUT_NAME);
		// Without the layout, none of the views or the request are set up; only a toast is shown.
		if (layoutID > 0) {
			setContentView(layoutID);
			ticket_id=getIntent().getStringExtra("ticket_id");
			httpRequest=HttpRequest.getInstance();
			initWidget();
			setViewInitialData();
		}else{
			Utils.showMessageToast(activity, "名为："+LAYOUT_NAME+"的布局文件不存在!\n亲检查您的代码");
		}
	}
	
	private void setViewInitialData() {
		// Any exception while styling is printed and the remaining styling is skipped; with no
		// config, the layout's defaults stay.
		try {
			OrderAttributeActivityUIConfig config = KF5SDKActivityUIConfig.getOrderAttributeActivityUIConfig();
			if(config == null) {
				return;
			}
			if(config.isTvTitleVisible()) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setTextSize(config.getTvTitleTextSize());
				tvTitle.setTextColor(config.getTvTitleTextColor());
				if(!TextUtils.isEmpty(config.getTvTitleContent())) {
					tvTitle.setText(config.getTvTitleContent());
				}
			}else {
				tvTitle.setVisibility(View.INVISIBLE);
			}
			topLayout.setBackgroundColor(config.getTitleBarBackground());
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	* @数据类型:  void
	* @Description:初始化控件
	 */
	private void initWidget(){
		int id=ResourceIDFinder.getResIdID("activity_order_attr_return_img");
		// Each missing id shows a toast and returns, which also skips the remaining views and the
		// request.
		if(id==0){
			Utils.showIDToast(activity, LAYOUT_NAME, "backImg", "ImageView");
			return;
		}
		backImg=(ImageView) findViewById(id);
		if(backImg!=null)
			backImg.setOnClickListener(this);
		id=ResourceIDFinder.getResIdID("activity_order_attr_list_view");
		if(id==0){
			Utils.showIDToast(activity, LAYOUT_NAME, "activity_order_attr_list_view", "ListView");
			return;
		}
		listview=(ListView) findViewById(id);
		 // The adapter holds this same list, so the callback adds to it in place and notifies
		 // rather than replacing it.
		 list=new ArrayList<UserField>();
		 adapter=new UserFieldAdapter(list, activity);
		 listview.setAdapter(adapter);
		 id = ResourceIDFinder.getResIdID("activity_order_attr_title");
			if(id==0){
				Utils.showIDToast(activity, LAYOUT_NAME, "activity_order_attr_title", "TextView");
				return;
			}
			tvTitle=(TextView) findViewById(id);
			id = ResourceIDFinder.getResIdID("activity_order_attr_top_layout");
			if(id==0){
				Utils.showIDToast(activity, LAYOUT_NAME, "activity_order_attr_top_layout", "RelativeLayout");
				return;
			}
			topLayout=(RelativeLayout) findViewById(id);
		 sendRequest();
	}
	
	/**
	 * 
	* @数据类型:  void
	* @Description:发送请求
	 */
	private void sendRequest(){
		// onDestroy cancels the request and stops the queue.
		mRequestQueue=Volley.newRequestQueue(activity);
	   httpRequest.sendGetTicketAttributeRequest(activity, ticket_id, mRequestQueue, new HttpRequestCallBack() {
		   
		@Override
		public void onSuccess(String result) {
			try{
				JSONObject jObject=new JSONObject(result);
				// Appends to the list; a parse error is printed, and the list keeps its earlier
				// contents.
				list.addAll(KFSDKEntityBuilder.buildUserFields(EntityBuilder.safeArray(jObject, "ticket_field")));
				adapter.notifyDataSetChanged();
			}catch (Exception e) {
				e.printStackTrace();
			 }
		}
		
		@Override
		public void onFailure(String result) {
			
		}
	});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels requests tagged with this activity and stops the queue's dispatchers.
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
	}

	@Override
	public void onClick(View view) {
		if(view==backImg){//返回
			finish();
		}
	}

}
