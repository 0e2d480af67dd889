/*
 * Gives each fragment a shell layout, with or without a title bar, around its own content,
 * optionally covered by LoadSir state pages. The choices come from @PageConfig and @NeedTitle on
 * the subclass. onCreateView reads those annotations, inflates the shell and the content, sets the
 * title and calls the onContentViewCreated hook. The same call loads data once if the fragment is
 * already visible; otherwise setUserVisibleHint loads it when the page becomes visible. The
 * RequestListener callbacks switch between state pages, and calls listed in pendingCalls are
 * cancelled when the view is destroyed.
 */
package com.robot.common.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.robot.common.R;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.RequestListener;
import com.robot.common.utils.NetworkUtils;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.CustomTitleBar;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.common.view.state.ErrorCallback;
import com.robot.common.view.state.LoadingCallback;
import com.robot.common.view.state.TimeoutCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment implements RequestListener {
    /**
     * Cast in onAttach, so the host must be a BaseActivity or attaching throws ClassCastException.
     */
    public BaseActivity activity;
    public View rootView;
    private LoadingDialog loadingDialog;
    protected boolean isViewCreated;
    /**
     * With isViewCreated, limits reload to once per view lifetime. Whichever of onCreateView or
     * setUserVisibleHint first sees a created, visible view calls it, and onDestroyView resets
     * both flags.
     */
    protected boolean isDataLoaded;
    private boolean useLoadSir;
    protected LoadService loadService;
    private boolean needTitle = false;
    protected CustomTitleBar titleBar;
    protected String titleName;
    /**
     * Subclasses add calls here. The list is never cleared, so cancelled calls remain and are
     * skipped by the isCanceled check on later cancelCalls runs.
     */
    public List<Call> pendingCalls = new ArrayList<>();
    protected LayoutInflater layoutInflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        isViewCreated = true;
        // Must run before inflation, because needTitle picks the shell layout and useLoadSir
        // decides whether addContent registers state pages.
        readAnnotations();
        // onDestroyView drops rootView, so a recreated view gets a new root with one content view.
        if (rootView == null) {
            if (needTitle) {
                rootView = inflater.inflate(R.layout.activity_with_title, container, false);
            } else {
                rootView = inflater.inflate(R.layout.activity_no_title, container, false);
            }
        }
        // addContent can swap rootView for LoadSir's load layout, so the title bar lookup below
        // searches whichever view ends up as root.
        addContent();
        if (needTitle) {
            initTitleBar(rootView);
        }

        onContentViewCreated(rootView);

        // getUserVisibleHint is true by default, so a fragment outside a pager loads here. A pager
        // that marks off-screen pages invisible defers the load to setUserVisibleHint.
        if (getUserVisibleHint() && !isDataLoaded) {
            reload();
            isDataLoaded = true;
        }
        BehaviorTracker.getInstance().trackPage(this.getClass().getSimpleName());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataLoaded = false;
        // Cancels pending requests so their callbacks stop touching a view that is being torn
        // down.
        cancelCalls();
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
            rootView = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            BehaviorTracker.getInstance().trackPage(this.getClass().getSimpleName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated && !isDataLoaded) {
            reload();
            isDataLoaded = true;
        }
    }

    protected void onContentViewCreated(View view) {
    }

    protected abstract int getLayoutId();

    private void addContent() {
        // The content is inflated with no parent and added to fl_content filling it. If inflation
        // throws, for example because getLayoutId returns an invalid id, fl_content itself becomes
        // the view that LoadSir wraps.
        FrameLayout flContent = rootView.findViewById(R.id.fl_content);
        View rawView = null;
        boolean needsAddRoot = false;
        try {
            rawView = View.inflate(getContext(), getLayoutId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rawView != null) {
            flContent.addView(rawView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            rawView = flContent;
            needsAddRoot = true;
        }

        if (useLoadSir) {
            // The state pages cover the given view, and tapping retry on one calls onReload.
            loadService = LoadSir.getDefault().register(rawView, this::onReload);
            if (needsAddRoot) {
                rootView = loadService.getLoadLayout();
            }
        }
    }

    private void readAnnotations() {
        // Without @PageConfig, useLoadSir stays false; without @NeedTitle, there is no title bar
        // and titleName stays null.
        if (getClass().isAnnotationPresent(PageConfig.class)) {
            PageConfig pageConfig = getClass().getAnnotation(PageConfig.class);
            useLoadSir = pageConfig != null && pageConfig.useLoadSir();
        }
        if (getClass().isAnnotationPresent(NeedTitle.class)) {
            NeedTitle title = getClass().getAnnotation(NeedTitle.class);
            if (title != null) {
                needTitle = title.isNeedTitle();
                titleName = title.titleName();
            }
        }
    }

    public void showLoadingState(boolean clear) {
        // A false argument does nothing; the loading page also needs LoadSir on and registered.
        if (clear) {
            if (useLoadSir && loadService != null) {
                loadService.showCallback(LoadingCallback.class);
            }
        }
    }

    public void onReload(View view) {
        // When offline, a retry only shows a toast and the current state page stays.
        if (NetworkUtils.isConnected(getContext())) {
            reload();
        } else {
            showToastRes(R.string.network_unavailable);
        }
    }

    @Override
    public void onEmpty() {
        // An empty result shows the ErrorCallback page, and onError below shows TimeoutCallback.
        // Each callback does nothing when LoadSir is off.
        if (useLoadSir && loadService != null) {
            loadService.showCallback(ErrorCallback.class);
        }
    }

    @Override
    public void onSuccess() {
        if (useLoadSir && loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    public void onError() {
        if (useLoadSir && loadService != null) {
            loadService.showCallback(TimeoutCallback.class);
        }
    }

    public void showProgressDialog() {
        // The dialog is created once, on first use, and reused. Nothing happens while the fragment
        // is detached or the host is finishing.
        if (activity != null && !activity.isFinishing()) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(activity);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToastRes(@StringRes int resId) {
        showToast(getStringSafe(resId));
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Returns "" if the lookup throws, for example while the fragment is not attached to a
     * context.
     */
    public String getStringSafe(@StringRes int resId) {
        String text = "";
        try {
            text = getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Returns 0 when the lookup throws.
     */
    public int getColorSafe(@ColorRes int colorRes) {
        int color = 0;
        try {
            color = getResources().getColor(colorRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public void cancelCalls() {
        for (Call call : pendingCalls) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Hides the right text and icon and makes the left button finish the host activity.
     */
    public void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.top_title);
        if (titleBar != null) {
            titleBar.setTitleText(titleName);
            titleBar.setRightTextVisible(false);
            titleBar.setRightIconVisible(false);
            titleBar.setOnLeftClickListener(() -> {
                if (activity != null) {
                    activity.finish();
                }
            });
        }
    }

    //主要用于更换title内容
    public void setTitle(String title) {
        // Does nothing before initTitleBar has found a title bar, or on a page without @NeedTitle.
        if (titleBar != null)
            titleBar.setTitleText(title);
    }

    // 子类可重写，在页面可见时加载数据
    public void reload() {
        // The base version only shows the loading page, so an override that skips super shows
        // none.
        showLoadingState(true);
    }

    public void hideKeyboard() {
        try {
            // Any failure is caught, such as a null activity or no focused view (getCurrentFocus
            // returns null), so the keyboard then simply stays as it is.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openActivity(Class clazz) {
        // getActivity() is null once the fragment is detached.
        startActivity(new Intent(getActivity(), clazz));
    }
}
