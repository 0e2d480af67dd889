/*
 * Fetches a usage-rules text from the server by a fixed dictionary key and opens a dismissible
 * dialog only when a non-empty value arrives. show() starts the request, and the callback stores
 * the value in rulesText before calling the base show. initView copies that field into the text
 * view, so it depends on the field being set first.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.DictMapping;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ScreenUtil;

public class UseRuleDialog extends BaseDialog {

    private String rulesText;

    public UseRuleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The dialog stays hidden if the request fails, the data is null or the value is empty;
        // the tracking event below is logged on every call because it runs right after enqueue.
        RetrofitClient.getApiService().getDictMapping("HUIYOU_ANDROID_USE_RULES").enqueue(new HttpCallback<BaseResponse<DictMapping>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<DictMapping> dataResponse) {
                DictMapping mapping = dataResponse.data;
                if (mapping != null) {
                    rulesText = mapping.value;
                    if (!TextUtils.isEmpty(rulesText)) {
                        // The qualified super call reaches BaseDialog.show from inside the
                        // anonymous callback; a plain show() here would start another request.
                        UseRuleDialog.super.show();
                    }
                }
            }
        });

        BehaviorTracker.getInstance().track(BehaviorParam.Type.Vas_index, BehaviorParam.ChildType.Rules_click);
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The close button logs its own event before dismissing; outside taps and back also
        // dismiss, but log nothing.
        findViewById(R.id.iv_dialog_use_rule_close).setOnClickListener(view -> {
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Vas_index, BehaviorParam.ChildType.Rules_close_click);
            dismiss();
        });
        TextView tvRules = findViewById(R.id.tv_rules);
        tvRules.setText(rulesText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_card_use_rule;
    }
}
