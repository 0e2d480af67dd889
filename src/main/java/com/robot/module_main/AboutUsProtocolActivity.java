/*
 * Lists two agreements. Each row opens its web page in CommWebActivity, passing the tracking type
 * and child type that page uses for its back event, and then records the click with
 * BehaviorTracker.
 */
package com.robot.module_main;

import android.view.View;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.web.CommWebActivity;

public class AboutUsProtocolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setBackBehavior(BehaviorParam.Type.My_about,
                BehaviorParam.ChildType.Statement_back_click);
        // Only these two ids are handled in onClick; a view with any other id would be ignored
        // there.
        findViewById(R.id.m_ll_about_us_protocol1).setOnClickListener(this);
        findViewById(R.id.m_ll_about_us_protocol2).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_about_us_protocol;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unlike the company link in AboutUsActivity, this uses the CommWebActivity.start overload
        // that takes tracking ids. Each agreement page therefore reports its own back event:
        // UserProtocol here, PrivacyProtocol below.
        if (id == R.id.m_ll_about_us_protocol1) {
            CommWebActivity.start(this, AppConstants.USER_AGREEMENT_URL,
                    BehaviorParam.Type.My_about,
                    BehaviorParam.ChildType.AboutPage_UserProtocol_back_click);
            BehaviorTracker.getInstance().
                    track(BehaviorParam.Type.My_about, BehaviorParam.ChildType.AboutPage_UserProtocol_click);
        } else if (id == R.id.m_ll_about_us_protocol2) {
            CommWebActivity.start(this, AppConstants.PRIVACY_AGREEMENT_URL
                    , BehaviorParam.Type.My_about,
                    BehaviorParam.ChildType.AboutPage_PrivacyProtocol_back_click);
            BehaviorTracker.getInstance().
                    track(BehaviorParam.Type.My_about, BehaviorParam.ChildType.AboutPage_PrivacyProtocol_click);
        }
    }

    @Override
    protected String getTitleText() {
        return "";
    }
}
