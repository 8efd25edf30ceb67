/*
 * Shows one help center document. onCreate finds the layout by name, binds the back button and the
 * three text views, then requests the document whose id arrives in the intent extra "id". The
 * request goes through HttpRequest on a Volley queue this activity owns. A progress dialog stays
 * up until the callback closes it. On success, the JSON fills the title and HTML content, or a
 * ChatDialog shows the server's message. onDestroy cancels requests tagged with this activity,
 * stops the queue and closes the dialog.
 */
package com.valvavia.kf5sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaldarix.view.ChatDialog;
import com.zaldarix.view.ChatProgressDialogView;
import com.kf5sdk.internet.HttpRequest;
import com.kf5sdk.internet.HttpRequestCallBack;
import com.kf5sdk.model.service.KFSDKEntityBuilder;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心文档详情页面，展示某篇文档的标题和内容
 */
public class HelpCenterTypeDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * The same object as this, kept as the context for lookups, dialogs and toasts.
     */
    private Activity activity;
    /**
     * Used both for the layout lookup and in the toasts that name a missing view.
     */
    private static final String layoutName = "activity_help_center_type_details";
    private ImageView imgBack;
    private TextView title;
    private TextView tvPostTitle;
    private TextView tvPostContent;
    private ChatProgressDialogView dialog;//加载对话框
    private RequestQueue mRequestQueue;//Volley请求队列

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = HelpCenterTypeDetailsActivity.this;
        // Must run before any ResourceIDFinder lookup below.
        ResourceIDFinder.init(activity);
        int layoutID = ResourceIDFinder.getResLayoutID(layoutName);
        // getIdentifier returns 0 for a missing layout. In that case only a toast appears, no
        // content is set and no request is sent.
        if (layoutID > 0) {
            setContentView(layoutID);
            // The queue has to exist before initData passes it to the request.
            mRequestQueue = Volley.newRequestQueue(activity);
            initWidgets();//初始化组件
            initData();//加载数据
        } else {
            Utils.showMessageToast(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null when the layout was missing, because it is only created in the success
        // branch of onCreate.
        if (mRequestQueue != null) {//取消请求队列中的请求
            mRequestQueue.cancelAll(this);
            mRequestQueue.stop();
        }
        closeDialog();
    }

    /**
     * 初始化组件
     */
    private void initWidgets() {
        // The ids are checked in layout order. The first missing one triggers a toast naming it
        // and returns, which leaves that view and every later one null.
        int imgBackID = ResourceIDFinder.getResIdID("return_img");
        if (imgBackID == 0) {
            Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
            return;
        }
        imgBack = (ImageView) findViewById(imgBackID);
        imgBack.setOnClickListener(this);
        int titleID = ResourceIDFinder.getResIdID("title");
        if (titleID == 0) {
            Utils.showIDToast(activity, layoutName, "title", "TextView");
            return;
        }
        title = (TextView) findViewById(titleID);
        // The toolbar title comes from the intent extra "title", not from the response.
        title.setText(getIntent().getStringExtra("title"));
        int postTitleID = ResourceIDFinder.getResIdID("post_title");
        if (postTitleID == 0) {
            Utils.showIDToast(activity, layoutName, "post_title", "TextView");
            return;
        }
        tvPostTitle = (TextView) findViewById(postTitleID);
        int postContentID = ResourceIDFinder.getResIdID("post_content");
        if (postContentID == 0) {
            Utils.showIDToast(activity, layoutName, "post_content", "TextView");
            return;
        }
        tvPostContent = (TextView) findViewById(postContentID);
    }

    /**
     * 显示自定义对话框
     */
    public void showDialog(String content) {
        // Created on first use and reused afterwards.
        if (dialog == null) {
            dialog = new ChatProgressDialogView(activity);
        }
        // The text is only set when the dialog opens, so calling again while it is showing keeps
        // the old text.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(content);
        }
    }

    /**
     * 关闭自定义对话框
     */
    public void closeDialog() {
        // dialog is null until the first showDialog, which is why onDestroy can call this
        // unconditionally.
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 加载文档
     */
    private void initData() {
        showDialog("正在加载...");
        // The document id comes from the intent extra "id".
        HttpRequest.getInstance().sendGetTicketPostDetailRequest(activity, getIntent().getStringExtra("id"), mRequestQueue, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                closeDialog();
                buildContent(result);
            }

            @Override
            public void onFailure(String result) {
                // On failure the dialog only closes, and nothing else is shown.
                closeDialog();
            }
        });
    }

    /**
     * 解析数据：显示文档的标题和内容，出错时显示错误信息
     *
     * @param result
     */
    private void buildContent(String result) {
        // Malformed JSON, or an error response without a "message" key, throws a JSONException. It
        // is caught below, so the method ends with nothing shown.
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A response carrying an "error" key is treated as a failure and its "message" is
            // shown instead of the document.
            if (!jsonObject.has("error")) {
                JSONObject post = KFSDKEntityBuilder.safeObject(jsonObject, "post");
                tvPostTitle.setText(KFSDKEntityBuilder.safeGet(post, "title"));
                // The content field is HTML, rendered as styled text through Html.fromHtml.
                tvPostContent.setText(Html.fromHtml(KFSDKEntityBuilder.safeGet(post, "content")));
            } else {
                String message = jsonObject.getString("message");
                new ChatDialog(activity).setTitle("温馨提示").setMessage(message).setLeftButton("确定", null).show();
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and it closes the screen.
        if (v == imgBack) {
            finish();
        }
    }

}
