/*
 * Hosts a help question list that loads its own data and reports the result back through
 * StatusCallback, which this page turns into its load states. It also sets the behavior events
 * sent for the back action and for list clicks.
 */
package com.robot.module_main;

import com.robot.common.annotation.PageConfig;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.view.HelpCenterListView;
import com.robot.common.view.state.ErrorCallback;
import com.robot.common.view.state.TimeoutCallback;

@PageConfig(useLoadSir = true)
public class HelpCenterActivity extends BaseActivity implements HelpCenterListView.StatusCallback {

    private HelpCenterListView helpCenterList;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_help_center;
    }

    @Override
    protected String getTitleText() {
        return "帮助中心";
    }

    @Override
    protected void initView() {
        // Registers the behavior type and child type sent when the user goes back from this page.
        setBackBehavior(BehaviorParam.Type.My_help, BehaviorParam.ChildType.Help_back_click);

        helpCenterList = findViewById(R.id.m_rv_mine_help);
        helpCenterList.setEventParams(BehaviorParam.Type.My_help, BehaviorParam.ChildType.Help_list_click);
        helpCenterList.setOnStatusCallBack(this);
        helpCenterList.loadQuestions();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry reloads the questions through the list itself, since this page makes no request of
        // its own.
        helpCenterList.loadQuestions();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // An empty list shows the error state rather than an empty state.
        if (isEmpty) {
            loadService.showCallback(ErrorCallback.class);
        } else {
            loadService.showSuccess();
        }
    }

    @Override
    public void onLoadError() {
        // A load error from the list shows the timeout state.
        loadService.showCallback(TimeoutCallback.class);
    }
}
