/*
 * Fragment form of the shared WebView page: it wires the progress bar, fail view and file-upload
 * result handling into the fragment's content view, but loads no page by itself.
 * onContentViewCreated runs initView before the superclass hook, and callers then load pages
 * through loadUrl. Page callbacks toggle loadFailed, the progress bar and the fail view, and call
 * onPageLoaded for subclasses. handleBack lets the hosting activity route the back key into
 * WebView history.
 */
package com.robot.common.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.robot.common.R;
import com.robot.common.frame.BaseFragment;
import com.robot.common.utils.FileProviderUtils;
import com.robot.common.utils.WebSettingsUtils;
import com.robot.common.view.SmoothProgressBar;

/**
 * Des:webView公用Fragment
 */
public abstract class BaseWebFragment extends BaseFragment {

    private CommonWebView webView;
    private CommWebChromeClient chromeClient;
    private FileDownloadListener downloadListener;
    private ViewGroup container;
    private View failView;
    /**
     * Cleared at each page start and set on error; onPageFinished reads it to decide whether to
     * show the WebView again.
     */
    private boolean loadFailed;
    private SmoothProgressBar progressBar;

    private void initView(View root) {
        container = root.findViewById(R.id.ll_web);
        webView = root.findViewById(R.id.web_view);
        progressBar = root.findViewById(R.id.pb_web);
        // The bar starts hidden because no page is loaded during setup; showLoading starts it once
        // a page begins.
        progressBar.setVisibility(View.GONE);
        // This override only calls super, so page titles are not shown anywhere by this fragment.
        chromeClient = new CommWebChromeClient(activity) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        downloadListener = new FileDownloadListener(activity);
        webView.setWebChromeClient(chromeClient);
        // The client is not stored in a field, so unlike the activity there is no getter for it.
        webView.setWebViewClient(new PageLoadClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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
                loadFailed = false;
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // onPageLoaded is called here before the fail flag is set, and again from
                // onPageFinished if that follows for the same page.
                onPageLoaded();
                loadFailed = true;
                showLoadFail();
            }
        });
        webView.setDownloadListener(downloadListener);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // The settings helper receives the host activity, not this fragment.
        WebSettingsUtils.attach(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    public void showLoadFail() {
        if (failView == null) {
            // Inflated with the fragment's context and added once at full size; later failures
            // only make it visible.
            failView = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_load_fail, null);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: 文件选择, 1: 拍照
        if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER || requestCode == CommWebChromeClient.REQUEST_CAPTURE_IMAGE) {
            Uri uri = null;
            if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER) {
                uri = data == null ? null : data.getData();
            } else if (requestCode == CommWebChromeClient.REQUEST_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
                uri = FileProviderUtils.fileToUri(chromeClient.getCameraImageFile());
            }
            ValueCallback<Uri> uploadMessage = chromeClient.getUploadMessage();
            ValueCallback<Uri[]> uploadMessageAboveL = chromeClient.getUploadMessageAboveL();
            // Each pending callback gets the Uri, or null when nothing was chosen, and is then
            // cleared.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Torn down in onDestroyView, so a recreated view gets a fresh WebView from initView.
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
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses timers for every WebView in the process, not only this one.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    public void onPageLoaded() {

    }

    @Override
    protected void onContentViewCreated(View view) {
        // initView runs first so the WebView exists before the superclass hook continues.
        initView(view);
        super.onContentViewCreated(view);
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 返回键：网页可后退则后退，否则关闭页面
     */
    public void handleBack(int keyCode) {
        // Other key codes do nothing, and nothing is returned, so the caller decides whether the
        // event counts as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
