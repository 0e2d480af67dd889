/*
 * Gives each screen a shared lifecycle. onCreate reads the class annotations, builds the frame
 * around the subclass layout and then calls the subclass hooks. The RequestListener callbacks and
 * showContent switch the LoadSir states, and onDestroy undoes the registrations. Subclasses supply
 * getLayoutId; an override of loadData that calls super keeps the loading state.
 */
package com.robot.common.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.robot.common.R;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.RequestListener;
import com.robot.common.manager.AppManager;
import com.robot.common.utils.NetworkUtils;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.CustomTitleBar;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.common.view.state.ErrorCallback;
import com.robot.common.view.state.LoadingCallback;
import com.robot.common.view.state.TimeoutCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base activity, the twin of BaseFragment: wraps getLayoutId() in a title or no-title layout
 * (@NeedTitle, title by default), shows load states through LoadSir (@PageConfig), registers with
 * EventBus (@EventBusConfig), then runs initView(), initData() and loadData(true). Calls added to
 * pendingCalls are cancelled when the activity is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity implements RequestListener {
    protected CustomTitleBar titleBar;
    protected LoadService loadService;
    protected List<Call> pendingCalls = new ArrayList<>();
    protected String behaviorType;
    protected String behaviorChildType;
    private boolean needTitle = true;
    private boolean useLoadSir;
    private boolean useEventBus;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private Boolean keyboardHidden;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the activity is listed in AppManager even before its views exist;
        // onDestroy removes it.
        AppManager.getInstance().addActivity(this);
        // Must run before setContentView, because the flags it sets choose the layout and decide
        // the LoadSir and EventBus steps below.
        readAnnotations();
        setContentView(needTitle ? R.layout.activity_with_title : R.layout.activity_no_title);
        FrameLayout flContent = findViewById(R.id.fl_content);
        // Inflated with the frame as parent but not attached, so the layout params fit a
        // FrameLayout; it is attached on the next line.
        View content = getLayoutInflater().inflate(getLayoutId(), flContent, false);
        flContent.addView(content);
        if (needTitle) {
            titleBar = findViewById(R.id.top_title);
            titleBar.setTitleText(getTitleText());
            // The left button calls finish directly, not onBackPressed, so the tracking in
            // onBackPressed does not run for it.
            titleBar.setOnLeftClickListener(this::finish);
        }
        if (useLoadSir) {
            // LoadSir wraps only the inflated content, so the title bar stays visible while the
            // loading, error or timeout layouts show.
            loadService = LoadSir.getDefault().register(content, v -> onRetry());
        }
        if (useEventBus) {
            EventBus.getDefault().register(this);
        }
        View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // The keyboard counts as open when it covers a quarter or more of the window. Example:
            // root height 2000 and visible bottom 1200 give 800, which is not under 500, so hidden
            // is false.
            boolean hidden = root.getHeight() - visible.bottom < root.getHeight() / 4;
            // keyboardHidden starts null, so the first layout always reports a state; after that
            // only changes are reported.
            if (keyboardHidden == null || keyboardHidden != hidden) {
                keyboardHidden = hidden;
                onKeyboardStateChanged(hidden);
            }
        });
        // Runs after the frame, title bar and LoadSir are ready, so subclasses can use titleBar
        // and loadService in these hooks.
        initView();
        initData();
        loadData(true);
    }

    private void readAnnotations() {
        NeedTitle title = getClass().getAnnotation(NeedTitle.class);
        // getAnnotation reads the runtime class, and these annotations are not marked @Inherited,
        // so a subclass of an annotated page must carry its own. Without @NeedTitle the title bar
        // stays.
        if (title != null) needTitle = title.isNeedTitle();
        PageConfig pageConfig = getClass().getAnnotation(PageConfig.class);
        useLoadSir = pageConfig != null && pageConfig.useLoadSir();
        EventBusConfig eventBusConfig = getClass().getAnnotation(EventBusConfig.class);
        useEventBus = eventBusConfig != null && eventBusConfig.useEventBus();
    }

    protected abstract int getLayoutId();

    protected String getTitleText() {
        return null;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Loads the page's data; with show, the loading state is shown first.
     */
    public void loadData(boolean show) {
        // The base only switches the view state; with show false or without LoadSir it does
        // nothing.
        if (show && loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * A tap on a failed or empty state.
     */
    public void onRetry() {
        // Offline, the view state stays as it is and only a toast shows.
        if (NetworkUtils.isConnected(this)) {
            loadData(true);
        } else {
            showToast(R.string.network_unavailable);
        }
    }

    public void onKeyboardStateChanged(boolean isHide) {
    }

    @Override
    public void onSuccess() {
        if (loadService != null) loadService.showSuccess();
    }

    @Override
    public void onEmpty() {
        if (loadService != null) loadService.showCallback(ErrorCallback.class);
    }

    @Override
    public void onError() {
        if (loadService != null) loadService.showCallback(TimeoutCallback.class);
    }

    /** The end of loading for a page: its content shows and the loading dialog goes. */
    public void showContent() {
        // Unlike onSuccess, this also closes the loading dialog.
        if (loadService != null) loadService.showSuccess();
        hideLoading();
    }

    public void showLoading() {
        // Skipped once the activity is finishing, so no dialog is attached to a closing window.
        if (isFinishing()) return;
        // Created once and reused, and shown only when not already showing, so repeated calls do
        // not stack dialogs.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showToast(@StringRes int resId) {
        ToastUtils.show(resId);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The event that leaving this page by back reports, from the title bar or the back key.
     */
    public void setBackBehavior(String type, String childType) {
        behaviorType = type;
        behaviorChildType = childType;
        // titleBar is null on pages without a title; there, only the back key reports the event.
        if (titleBar != null) titleBar.setBackBehavior(type, childType);
    }

    public Handler getHandler() {
        // Created on first use and bound to the main looper; onDestroy clears its pending messages
        // only if it was created.
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    /**
     * A light status bar: dark icons on a light page.
     */
    public void setStatusBarLight(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; the other visibility flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onBackPressed() {
        // Reported only when setBackBehavior has set at least one part, and before the activity
        // closes.
        if (behaviorType != null || behaviorChildType != null) {
            BehaviorTracker.getInstance().track(behaviorType, behaviorChildType);
        }
        super.onBackPressed();
    }

    public void cancelCalls() {
        for (Call call : pendingCalls) {
            // Null and already cancelled calls are skipped. pendingCalls is not emptied, so
            // cancelCalls can run more than once.
            if (call != null && !call.isCanceled()) call.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        cancelCalls();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (useEventBus) EventBus.getDefault().unregister(this);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
