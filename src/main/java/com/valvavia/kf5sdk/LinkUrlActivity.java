/*
 * Shows the web page whose address comes in the "url" extra inside a WebView. A progress dialog
 * opens at start and again for each link followed inside the page. It closes when loading reaches
 * 100 percent, when a load error is reported, or when the activity is destroyed. Download links go
 * to another app through an ACTION_VIEW intent, and the back key steps through the WebView history
 * before closing the screen.
 */
package com.valvavia.kf5sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldarix.view.ChatProgressDialogView;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.Utils;

/**
 * 显示URL连接的页面
 */
public class LinkUrlActivity extends Activity implements View.OnClickListener {

    private static final String LAYOUT_NAME = "activity_link_url";
    private ImageView imgBack;
    private WebView webview;
    private String url;
    private ChatProgressDialogView dialog;//加载对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResourceIDFinder.init(LinkUrlActivity.this);
        int layoutID = ResourceIDFinder.getResLayoutID(LAYOUT_NAME);
        if (layoutID > 0) {
            setContentView(layoutID);
            // Read before initWidgets, which loads it as its last setup step.
            url = getIntent().getStringExtra("url");
            dialog = new ChatProgressDialogView(LinkUrlActivity.this);
            showDialog();//加载中...
            initWidgets();
        } else {
            Toast.makeText(LinkUrlActivity.this, "名为：" + LAYOUT_NAME + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 自定义Dialog
     */
    private void showDialog() {
        // Creates the dialog if needed and shows it only while hidden, so repeated calls leave a
        // single visible dialog.
        if (dialog == null) {
            dialog = new ChatProgressDialogView(LinkUrlActivity.this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭Dialog
     */
    private void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initWidgets() {
        // As in the other screens, an ID of 0 means the view is missing from the layout. A toast
        // names it and setup stops, so no page is loaded.
        int imgBackID = ResourceIDFinder.getResIdID("return_img");
        if (imgBackID == 0) {
            Utils.showIDToast(LinkUrlActivity.this, LAYOUT_NAME, "return_img", "ImageView");
            return;
        }
        imgBack = (ImageView) findViewById(imgBackID);
        imgBack.setOnClickListener(this);
        int webviewID = ResourceIDFinder.getResIdID("webview");
        if (webviewID == 0) {
            Utils.showIDToast(LinkUrlActivity.this, LAYOUT_NAME, "webview", "WebView");
            return;
        }
        webview = (WebView) findViewById(webviewID);
        webview.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webview.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(false);//不使用内置缩放控件
        // DOM storage, database and app cache let pages keep their own client-side data between
        // loads.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.setDownloadListener(new MyWebViewDownLoadListener());
        // Loading starts only after the clients above are attached, so the first page already
        // reports its progress and errors to them.
        webview.loadUrl(url);
    }

    /**
     * Webview下载监听，交给外部应用打开下载链接
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download's URL is opened through the system's view handler instead of being
            // fetched by the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * 监听加载进度，加载完成时关闭对话框
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The dialog stays until the page reports full progress; intermediate values are
            // ignored.
            if (newProgress == 100) {
                closeDialog();//关闭对话框
            }
        }
    }

    /**
     * 在当前WebView中打开链接，出错时关闭对话框
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps followed links inside the
            // WebView instead of handing them to a browser, and reshows the dialog for the new
            // load.
            showDialog();//显示对话框
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Closing on an error keeps the page from staying hidden behind the dialog when
            // progress does not reach 100.
            closeDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDialog();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {// 返回
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, and only with no earlier page does it finish the
        // activity and consume the key. Other keys return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按键
            if (webview != null && webview.canGoBack()) {
                webview.goBack();//当WebView可以返回时，返回上一个页面
            } else {
                finish();// 不能返回则结束该Activity
                return true;
            }
        }
        return false;
    }

}
