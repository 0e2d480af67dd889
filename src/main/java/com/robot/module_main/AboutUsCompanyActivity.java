/*
 * Fixed company page whose version text view is set from a literal. Leaving it via back is
 * registered as Company_back_click under My_about.
 */
package com.robot.module_main;

import android.widget.TextView;

import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.BehaviorParam;

public class AboutUsCompanyActivity extends BaseActivity {

    @Override
    protected void initView() {
        setBackBehavior(BehaviorParam.Type.My_about, BehaviorParam.ChildType.Company_back_click);
        ((TextView) findViewById(R.id.m_tv_about_us_company_version)).setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_about_us_company;
    }

    @Override
    protected String getTitleText() {
        return "";
    }
}
