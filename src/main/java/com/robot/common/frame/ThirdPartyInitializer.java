package com.robot.common.frame;

import com.robot.common.api.RetrofitClient;
import com.robot.common.api.SimpleCallback;
import com.robot.common.net.respEntity.BaseResponse;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * The SDKs set up after UMConfigure: push registers the device, and its device token goes to the
 * server.
 */
class ThirdPartyInitializer {

    void init() {
        PushAgent.getInstance(BaseApp.getInstance()).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                RetrofitClient.getApiService().updateUmengToken(deviceToken).enqueue(new SimpleCallback<BaseResponse>() {
                });
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }
}
