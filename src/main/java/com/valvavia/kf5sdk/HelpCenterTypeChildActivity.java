/*
 * Shows the list of help-center documents for one category and lets the user search them. onCreate
 * finds the layout by name and binds every view in initWidgets. It then styles the title bar from
 * an optional UI config, and initData asks HttpRequest for either the posts under the "id" extra
 * or the whole list. Every successful response, search results included, goes through
 * buildContent, which refills listItem, the same list the adapter wraps. The progress dialog opens
 * before each request and closes in both callbacks, and tapping a row opens the details page with
 * that row's id and title.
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
import com.zaldarix.config.HelpCenterTypeChildActivityUIConfig;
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
 * 帮助中心类型子页面，展示某个分类下的文档列表
 */
public class HelpCenterTypeChildActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Same object as this; kept so the listeners and anonymous request callbacks can pass the
     * activity as a context.
     */
    private Activity activity;
    /**
     * Layout resource name, resolved at run time through ResourceIDFinder rather than a generated
     * R constant; it is also named in the missing-view toasts.
     */
    private static final String layoutName = "activity_help_center";
    private ListView listview;
    private EditText etSearchContent;
    private TextView title;
    private TextView tvConnectUs;
    private ImageView imgBack;
    private ImageView imgDeleteContent;
    private RelativeLayout topLayout;
    private LinearLayout reminderLayout;
    private RelativeLayout searchContentLayout;
    /**
     * Backing list handed to the adapter in initData; buildContent clears and refills it in place,
     * so it must stay the same instance for the adapter to see the changes.
     */
    private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
    private HelpCenterAdapter adapter;
    private ChatProgressDialogView dialog;//加载对话框
    /**
     * Shared helper from HttpRequest.getInstance; the list, by-ID and search requests of this page
     * all go through it.
     */
    private HttpRequest httpRequest;
    /**
     * Created per activity in onCreate and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;//Volley请求队列

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = HelpCenterTypeChildActivity.this;
        // ResourceIDFinder must be initialised with this context before any of the layout, ID or
        // string lookups by name below.
        ResourceIDFinder.init(activity);
        int layoutID = ResourceIDFinder.getResLayoutID(layoutName);
        // A result of 0 or less means the layout is absent; then only a toast is shown, and no
        // views, queue or requests are set up.
        if (layoutID > 0) {
            setContentView(layoutID);
            httpRequest = HttpRequest.getInstance();
            mRequestQueue = Volley.newRequestQueue(activity);
            // setViewInitialData and initData read the fields that initWidgets assigns, so it has
            // to run first.
            initWidgets();//初始化组件
            setViewInitialData();
            initData();//加载数据
            // Resizing the window when the keyboard opens keeps the search box and the list
            // visible above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            Utils.showMessageToast(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    /**
     * With a null config the layout's own styling stays. An exception from any getter is printed
     * and stops the remaining styling, but the screen stays usable.
     */
    private void setViewInitialData() {
        try {
            HelpCenterTypeChildActivityUIConfig config = KF5SDKActivityUIConfig.getHelpCenterTypeChildActivityUIConfig();
            if (config == null) {
                return;
            }
            if (config.isTvConnectUsVisible()) {
                tvConnectUs.setVisibility(View.VISIBLE);
                tvConnectUs.setTextColor(config.getTvConnectUsTextColor());//设置“联系我们”TextView字体的颜色
                tvConnectUs.setTextSize(config.getTvConnectUsTextSize());//设置“联系我们”TextView字体的大小
                // An empty configured text keeps the layout's default label instead of blanking
                // it.
                if (!TextUtils.isEmpty(config.getTvConnectUsText())) {//设置“联系我们”TextView的文字
                    tvConnectUs.setText(config.getTvConnectUsText());
                }
            } else {
                // INVISIBLE rather than GONE keeps the view's space, so the other parts of the
                // title bar do not shift.
                tvConnectUs.setVisibility(View.INVISIBLE);//隐藏“联系我们”
            }

            if (config.isTvTitleVisible()) {
                title.setVisibility(View.VISIBLE);
                title.setTextColor(config.getTvTitleTextColor());//设置title字体颜色
                title.setTextSize(config.getTvTitleTextSize());//设置title字体大小
            } else {
                title.setVisibility(View.INVISIBLE);//隐藏title
            }

            topLayout.setBackgroundColor(config.getTitleBarBackground());//设置title背景色
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll(this) drops the requests whose tag is this activity, then stop() halts the
        // queue's dispatchers.
        if (mRequestQueue != null) {//取消请求队列中的请求
            mRequestQueue.cancelAll(this);
            mRequestQueue.stop();
        }
        // Dismissing here keeps the progress dialog from outliving the finished activity.
        closeDialog();
    }

    /**
     * 初始化组件
     */
    private void initWidgets() {
        // Each view is looked up by name, and an ID of 0 means the layout lacks it. A toast then
        // names the missing view and the method returns, leaving that field and every later one
        // unset.
        int etSearchContentID = ResourceIDFinder.getResIdID("search_content_edittext");
        if (etSearchContentID == 0) {
            Utils.showIDToast(activity, layoutName, "search_content_edittext", "EditText");
            return;
        }
        etSearchContent = (EditText) findViewById(etSearchContentID);
        etSearchContent.setOnKeyListener(new View.OnKeyListener() {//搜索操作监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter acts, so one press triggers one search rather than
                // one for down and one for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Whitespace-only input counts as empty: the box is cleared and a hint toast
                    // shown, and no request is sent.
                    if (TextUtils.equals(etSearchContent.getText().toString(), null) || TextUtils.equals(etSearchContent.getText().toString().trim(), "")) {
                        etSearchContent.setText("");
                        Utils.showMessageToast(activity, "请输入搜索内容...");
                    } else {
                        Utils.hideSoftInput(activity, etSearchContent);// 隐藏软键盘
                        searchContent();//搜索内容
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        int listViewID = ResourceIDFinder.getResIdID("help_center_listview");
        if (listViewID == 0) {
            Utils.showIDToast(activity, layoutName, "help_center_listview", "ListView");
            return;
        }
        listview = (ListView) findViewById(listViewID);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {// 设置滚动事件监听，滚动时关闭软键盘
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including the start of a drag, hides the keyboard.
                Utils.hideSoftInput(activity, etSearchContent);// 隐藏软键盘
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        int tvConnectUsID = ResourceIDFinder.getResIdID("help_center_connect_us");
        if (tvConnectUsID == 0) {
            Utils.showIDToast(activity, layoutName, "help_center_connect_us", "TextView");
            return;
        }
        tvConnectUs = (TextView) findViewById(tvConnectUsID);
        if (tvConnectUs != null) {
            tvConnectUs.setOnClickListener(this);
        }
        int imgBackID = ResourceIDFinder.getResIdID("return_img");
        if (imgBackID == 0) {
            Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
            return;
        }
        imgBack = (ImageView) findViewById(imgBackID);
        imgBack.setOnClickListener(this);
        int reminderLayoutID = ResourceIDFinder.getResIdID("serch_reminder_layout");
        if (reminderLayoutID == 0) {
            Utils.showIDToast(activity, layoutName, "serch_reminder_layout", "LinearLayout");
            return;
        }
        reminderLayout = (LinearLayout) findViewById(reminderLayoutID);
        reminderLayout.setOnClickListener(this);
        int searchContentLayoutID = ResourceIDFinder.getResIdID("search_layout_content");
        if (searchContentLayoutID == 0) {
            Utils.showIDToast(activity, layoutName, "search_layout_content", "RelativeLayout");
            return;
        }
        searchContentLayout = (RelativeLayout) findViewById(searchContentLayoutID);
        int imgDeleteContentID = ResourceIDFinder.getResIdID("img_delete_content");
        if (imgDeleteContentID == 0) {
            Utils.showIDToast(activity, layoutName, "img_delete_content", "ImageView");
            return;
        }
        imgDeleteContent = (ImageView) findViewById(imgDeleteContentID);
        imgDeleteContent.setOnClickListener(this);
        int titleID = ResourceIDFinder.getResIdID("title");
        if (titleID == 0) {
            Utils.showIDToast(activity, layoutName, "title", "TextView");
            return;
        }
        title = (TextView) findViewById(titleID);
        int topLayoutID = ResourceIDFinder.getResIdID("help_center_top_layout");
        if (topLayoutID == 0) {
            Utils.showIDToast(activity, layoutName, "help_center_top_layout", "RelativeLayout");
            return;
        }
        topLayout = (RelativeLayout) findViewById(topLayoutID);
        // The "title" extra from the previous screen names the category; without it the default
        // heading is used.
        if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
            title.setText(getIntent().getStringExtra("title"));
        } else {
            title.setText("文档列表");
        }
    }

    /**
     * 搜索内容
     */
    private void searchContent() {
        // Sends the typed text as a document search and swaps the search box back for the reminder
        // bar. A success replaces the shown list with the results; a failure only closes the
        // dialog and leaves the old list in place.
        showDialog("正在加载...");
        reminderLayout.setVisibility(View.VISIBLE);//显示搜索提示
        searchContentLayout.setVisibility(View.GONE);//隐藏搜索
        // The raw text is sent, surrounding spaces included; the trim in the key listener was only
        // used for the emptiness check.
        String content = etSearchContent.getText().toString();
        httpRequest.sendSearchDocumentRequest(activity, content, mRequestQueue, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                closeDialog();
                buildContent(result);
            }

            @Override
            public void onFailure(String result) {
                closeDialog();
            }
        });
        // The request already holds the text in content, so clearing the box here does not change
        // what is searched.
        etSearchContent.setText("");
    }

    /**
     * 显示自定义对话框
     *
     * @param content
     */
    public void showDialog(String content) {
        // The dialog is created once and reused. The text is set only when the dialog is being
        // shown, so a call while it is already visible keeps the old text.
        if (dialog == null) {
            dialog = new ChatProgressDialogView(activity);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(content);
        }
    }

    /**
     * 关闭自定义对话框
     */
    public void closeDialog() {
        // Returns at once if no dialog was ever created, so onDestroy can call it whether or not a
        // request ran.
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The adapter keeps a reference to listItem, which is how buildContent's in-place updates
        // reach the list view.
        adapter = new HelpCenterAdapter(listItem, activity);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        showDialog("正在加载...");
        // With an "id" extra, only the posts under that ID are requested; without one, the full
        // post list is fetched. Both callbacks feed buildContent the same way.
        if (getIntent().getStringExtra("id") != null) {//当从上一个页面传ID过来时，执行该方法获取ID下对应的资源
            httpRequest.sendGetTicketPostByIDRequest(activity, getIntent().getStringExtra("id"), mRequestQueue, new HttpRequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    buildContent(result);
                }

                @Override
                public void onFailure(String result) {
                    closeDialog();
                }
            });
        } else {
            httpRequest.sendGetTicketPostListRequest(activity, mRequestQueue, new HttpRequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    closeDialog();
                    buildContent(result);
                }

                @Override
                public void onFailure(String result) {
                    closeDialog();
                }
            });
        }
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void buildContent(String result) {
        try {
            // A response without an "error" key must carry a "posts" array. org.json throws
            // JSONException when the array is missing or the text is not JSON, and the catch then
            // leaves the list as it was.
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.has("error")) {
                JSONArray jsonArray = jsonObject.getJSONArray("posts");
                if (jsonArray != null) {
                    // Clearing first makes each response replace the shown list, so a search shows
                    // only its matches.
                    listItem.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HelpCenterItem helpCenterItem = new HelpCenterItem();
                        // Each post becomes one item, with its "id" as key and its "title" as
                        // value, read through KFSDKEntityBuilder.safeGet. For example,
                        // {"posts":[{"id":"12","title":"FAQ"}]} yields one item with key "12" and
                        // value "FAQ".
                        helpCenterItem.setKey(KFSDKEntityBuilder.safeGet(object, "id"));
                        helpCenterItem.setValue(KFSDKEntityBuilder.safeGet(object, "title"));
                        listItem.add(helpCenterItem);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An error response shows its "message" in a dialog with one confirm button. If
                // "message" is absent, getString throws and no dialog appears.
                String message = jsonObject.getString("message");
                new ChatDialog(activity).setTitle("温馨提示").setMessage(message).setLeftButton("确定", null).show();
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by identity against the fields set in initWidgets.
        if (v == imgBack) {
            finish();
        } else if (v == tvConnectUs) {
            Intent intent = new Intent(activity, LookFeedBackActivity.class);
            startActivity(intent);
        } else if (v == reminderLayout) {
            // Tapping the reminder bar reverses the swap done in searchContent: the search box
            // appears, takes focus and the keyboard opens.
            reminderLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.VISIBLE);
            etSearchContent.requestFocus();//获取焦点
            Utils.showSoftInput(activity, etSearchContent);//显示软键盘
        } else if (v == imgDeleteContent) {
            etSearchContent.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listItem through the adapter. The details page receives the same
        // "id" and "title" extra names this page reads.
        HelpCenterItem item = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("id", item.getKey());
        intent.putExtra("title", item.getValue());
        intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
        startActivity(intent);
    }

}
