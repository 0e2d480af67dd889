package com.robot.common.api;

import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports what the user does: each event goes to the server's behaviour log and to Umeng.
 */
public class BehaviorTracker {

    private static final BehaviorTracker instance = new BehaviorTracker();

    public static BehaviorTracker getInstance() {
        return instance;
    }

    public void track(String type, String childType) {
        track(type, childType, null);
    }

    public void track(String type, String childType, String name) {
        BehaviorParam param = new BehaviorParam(type, childType, name);
        RetrofitClient.getApiService().uploadBehaviorLog(param).enqueue(new SimpleCallback<BaseResponse>() {
        });
        MobclickAgent.onEvent(BaseApp.getInstance(), childType == null ? type : childType);
    }

    /**
     * A request the server refused as asked too often (code -603).
     */
    public void trackError603() {
        track("Request", String.valueOf(ResultCode.ERROR_603));
    }

    /**
     * A page shown to the user.
     */
    public void trackPage(String pageName) {
        track(pageName, "Page_show");
    }
}
