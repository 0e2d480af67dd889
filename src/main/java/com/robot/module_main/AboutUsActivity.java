/*
 * About screen with three rows: the company row opens the introduction URL as a web page, the
 * protocol row opens AboutUsProtocolActivity, and the third row dials the hotline. Each tap is
 * reported to BehaviorTracker under My_about with its own child type, and the back action is
 * registered through setBackBehavior.
 */
package com.robot.module_main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.web.CommWebActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        setBackBehavior(BehaviorParam.Type.My_about,
                BehaviorParam.ChildType.AboutPage_back_click);
        findViewById(R.id.m_ll_about_us_company).setOnClickListener(this);
        findViewById(R.id.m_ll_about_us_protocol).setOnClickListener(this);
        findViewById(R.id.m_ll_about_us_tel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_about_us;
    }


    @Override
    public void onClick(View v) {
        // Only three views have this listener, so the final else is reached only by the telephone
        // row. Any new row needs its own branch above it, or it will dial.
        int id = v.getId();
        if (id == R.id.m_ll_about_us_company) {
            CommWebActivity.start(this, AppConstants.INTRODUCTION_URL);
            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_about, BehaviorParam.ChildType.Company_click);
        } else if (id == R.id.m_ll_about_us_protocol) {
            openActivity(AboutUsProtocolActivity.class);
            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_about, BehaviorParam.ChildType.Statement_click);
        }
        else {
            // Dial the hotline
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.tel_hot_line)));
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed. The string resource must parse as a tel: URI for the
            // dialer to read the number.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_about, BehaviorParam.ChildType.AboutPage_contact_click);
        }
    }

    @Override
    protected String getTitleText() {
        return "";
    }
}
