/*
 * Hosts a WebView page opened from an intent URL, with a title bar, a progress bar and a fallback
 * view for failed loads. initData reads the URL and tracking extras, then builds the title bar and
 * the WebView. The client callbacks drive the loading state: onPageStarted clears loadFailed and
 * starts the bar, and onReceivedError sets the flag and swaps in the fail view. onPageFinished
 * stops the bar and shows the WebView again unless the load failed. Back presses step through
 * WebView history before closing, and file-chooser or camera results go back to the chrome
 * client's pending callbacks.
 */
package com.robot.common.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;

import com.robot.common.R;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.utils.FileProviderUtils;
import com.robot.common.utils.WebSettingsUtils;
import com.robot.common.view.SmoothProgressBar;

/**
 * Des:webView父类
 */
public abstract class BaseWebActivity extends BaseActivity {

    /**
     * Loaded once by initWebView; setUrl only updates this field and does not reload the page.
     */
    protected String url;
    private CommonWebView webView;
    private PageLoadClient webViewClient;
    private CommWebChromeClient chromeClient;
    private FileDownloadListener downloadListener;
    private ViewGroup container;
    private View failView;
    private SmoothProgressBar progressBar;
    /**
     * Fallback title used whenever the page reports an empty title; nothing in this class assigns
     * it, so it is null unless a subclass sets it.
     */
    protected String title;
    /**
     * 是否加载失败
     */
    private boolean loadFailed;
    /**
     * 当前网页的地址，页面开始加载时记下；JS 桥在它自己的线程上读取
     */
    private volatile String pageUrl;

    @Override
    protected String getTitleText() {
        return null;
    }

    // UI
    private void initTitleBar() {
        // Returns early when the base activity provides no title bar.
        if (titleBar == null) {
            return;
        }

        titleBar.setBackBehavior(behaviorType, behaviorChildType);
        //Tip -- Set Title
        titleBar.setTitleText(title);
        titleBar.setLeftCloseBtnImg(R.drawable.title_close);

        //Tip -- TitleBar is Back button
        titleBar.showBackBtn();
        // The back button walks WebView history first and finishes only when there is none; the
        // close button always finishes.
        titleBar.setOnLeftClickListener(() -> {
            if (webView != null && webView.canGoBack())
                webView.goBack(); // goBack()表示返回WebView的上一页面
            else
                finish();
        });
        //Tip -- TitleBar is Close button
        titleBar.setOnLeftCloseClickListener(() -> finish());
    }

    //载入webView配置
    private void initWebView() {
        container = findViewById(R.id.ll_web);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.pb_web);
        // With a null or empty URL the progress bar is hidden, though loadUrl below is still
        // called with that value.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
        }
        chromeClient = new CommWebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles feed the title bar; updateTitle also refreshes the close button
                // because history may have changed.
                updateTitle(title);
            }
        };
        webViewClient = new PageLoadClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is stopped before visibility is decided, and onPageLoaded runs last even
                // after a failed load, so overrides must check the state themselves.
                updateBackButton();
                hideLoading();
                if (!loadFailed) {
                    if (failView != null) {
                        failView.setVisibility(View.GONE);
                    }
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
                onPageLoaded();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Written at page start, not at finish; volatile because the JS bridge reads it
                // from another thread.
                pageUrl = url;
                loadFailed = false;
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Makes the next onPageFinished leave the fail view up instead of showing the
                // WebView.
                loadFailed = true;
                showLoadFail();
            }
        };
        // Clients are kept in fields so subclasses can reach them through the getters and so
        // onActivityResult can read the chrome client's upload callbacks.
        downloadListener = new FileDownloadListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.loadUrl(url);
        WebSettingsUtils.attach(this);
    }

    // 网页可后退时显示关闭按钮，否则隐藏
    private void updateBackButton() {
        if (webView == null || titleBar == null) {
            return;
        }
        // The close button is toggled only when its state differs: after moving from page A to
        // page B, canGoBack is true and the button appears; going back to A hides it.
        if (webView.canGoBack()) {
            if (!titleBar.isCloseBtnShown()) {
                titleBar.showCloseBtn(true);
            }
        } else {
            if (titleBar.isCloseBtnShown()) {
                titleBar.showCloseBtn(false);
            }
        }
    }

    /**
     * Public so callers can push a title; an empty one falls back to the title field.
     */
    public void updateTitle(String title) {
        if (titleBar == null) {
            return;
        }
        updateBackButton();
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitleText(this.title);
        } else {
            titleBar.setTitleText(title);
        }
    }


    public void onPageLoaded() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Each extra is copied only when present, so missing ones leave the fields at their
        // current values (null for url by default).
        if (intent.hasExtra(AppConstants.EXTRA_URL)) {
            url = intent.getStringExtra(AppConstants.EXTRA_URL);
        }

        if (intent.hasExtra(AppConstants.EXTRA_BEHAVIOR_TYPE)) {
            behaviorType = intent.getStringExtra(AppConstants.EXTRA_BEHAVIOR_TYPE);
        }

        if (intent.hasExtra(AppConstants.EXTRA_BEHAVIOR_CHILD_TYPE)) {
            behaviorChildType = intent.getStringExtra(AppConstants.EXTRA_BEHAVIOR_CHILD_TYPE);
        }

        Logger.i(">>>>>>open url:" + url);
        // Window flags are set before the WebView is configured in initWebView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must run after the behavior extras are read, because initTitleBar passes them to
        // setBackBehavior.
        initTitleBar();
        initWebView();
    }

    public PageLoadClient getWebViewClient() {
        return webViewClient;
    }

    public String getUrl() {
        return url;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public CommWebChromeClient getChromeClient() {
        return chromeClient;
    }

    public WebView getWebView() {
        return webView;
    }

    public void showLoadFail() {
        // The fail view is inflated once and added at full size; later failures only make it
        // visible again. If container is null, the view is created but never attached.
        if (failView == null) {
            failView = LayoutInflater.from(this).inflate(R.layout.layout_web_load_fail, null);
            if (container != null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(failView, layoutParams);
            }
        } else {
            failView.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (progressBar != null)
            progressBar.start();
    }

    public void hideLoading() {
        if (progressBar != null)
            progressBar.requestStop();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: 文件选择, 1: 拍照
        if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER || requestCode == CommWebChromeClient.REQUEST_CAPTURE_IMAGE) {
            Uri uri = null;
            if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER) {
                uri = data == null ? null : data.getData();
            } else if (requestCode == CommWebChromeClient.REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
                uri = FileProviderUtils.fileToUri(chromeClient.getCameraImageFile());
            }
            // Both callback styles are answered with the Uri or null and then cleared, so the
            // page's file input is released even when the user cancels.
            ValueCallback<Uri> uploadMessage = chromeClient.getUploadMessage();
            ValueCallback<Uri[]> uploadMessageAboveL = chromeClient.getUploadMessageAboveL();
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                chromeClient.setUploadMessage(null);
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
                chromeClient.setUploadMessageAboveL(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach the clients, blank the page, clear history, remove the view from its parent, and
        // only then destroy it; nulling the field makes later null checks skip it.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            if (container != null)
                container.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (progressBar != null)
            progressBar.reset();
        if (chromeClient != null) {
            chromeClient.setUploadMessage(null);
            chromeClient.setUploadMessageAboveL(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the title bar's back button while history exists.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Loads into the current WebView without changing url; does nothing once onDestroy has run.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
