/*
 * Drives a payment in three network steps: createPayOrder returns the order, payByChannel receives
 * it with the chosen channel, and queryPayResult asks the server about that order's number. Each
 * step runs only inside the previous step's onDataReceived, so nothing after order creation
 * happens unless that callback fires.
 */
package com.robot.common.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.PayResult;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.PayResultResp;
import com.robot.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付：服务端下单，交给所选渠道付款，再向服务端确认订单是否已付。只有已付的订单才发出
 * ACTION_PAY_SUCCESS（数据为 PayResult）。
 */
public class PayManager {

    public static void pay(Context context, OrderPayParams params) {
        RetrofitClient.getApiService().createPayOrder(params).enqueue(new HttpCallback<BaseResponse<PayResult>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<PayResult> response) {
                // The order from the server, not params, supplies the orderNo that the status
                // query uses.
                PayResult order = response.data;
                payByChannel(context, params.payChannel, order);
                queryPayResult(order);
            }
        });
    }

    /**
     * Stand-in for the channel SDKs (WeChat Pay, Alipay), billing services this build does not
     * have: it takes no money, so the order stays unpaid. Whether it is paid is the server's word.
     */
    private static void payByChannel(Context context, String channel, PayResult order) {
    }

    private static void queryPayResult(PayResult order) {
        RetrofitClient.getApiService().queryPayResult(order.orderNo).enqueue(new HttpCallback<BaseResponse<PayResultResp>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<PayResultResp> response) {
                // The event carries the PayResult from order creation, not this status answer, so
                // listeners get the order's own fields.
                if (response.data.paid) {
                    EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_PAY_SUCCESS, order));
                } else {
                    ToastUtils.show("支付未完成，请重新支付");
                }
            }
        });
    }
}
