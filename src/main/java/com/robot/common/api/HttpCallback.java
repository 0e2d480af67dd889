/*
 * Turns a Retrofit reply into one of three outcomes: data, empty or error. It shows a toast for
 * failures, tells an optional RequestListener the outcome, and hands usable bodies to the abstract
 * onDataReceived. onEmpty and onFinished are no-op hooks for subclasses. onFinished runs only when
 * no data was delivered: with true for an empty result and false for any error.
 */
package com.robot.common.api;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.NetworkUtils;
import com.robot.common.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<T extends BaseResponse> implements Callback<T> {

    private RequestListener listener;

    public HttpCallback() {
        this(null);
    }

    public HttpCallback(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        // A connected device suggests a bad or slow network, while no connection gets its own
        // message; either way, the listener and onFinished then see an error.
        if (NetworkUtils.isConnected(BaseApp.getInstance().getApplicationContext())){
            ToastUtils.show(BaseApp.getInstance().getApplicationContext().getString(R.string.t_network_bad));
        }else{
            ToastUtils.show(BaseApp.getInstance().getApplicationContext().getString(R.string.network_unavailable));
        }
        if(listener != null) listener.onError();
        onFinished(false);

    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        boolean isOk = false;
        // true only when the request succeeded but carried no data
        boolean isEmpty = false;
        if (response.isSuccessful()) {
            T respBody = response.body();
            if (respBody != null) {
                if (respBody.success) {
                    if (respBody.data != null) {
                        isOk = true;
                        // The listener hears about success before the subclass receives the body.
                        if (listener != null) listener.onSuccess();
                        onDataReceived(respBody);
                    }else {
                        isEmpty = true;
                        onEmpty();
                    }
                }else {
                    // A server-side failure shows the server's msg, except for
                    // SERVER_CONNECT_FAIL, which shows a local string instead.
                    if (respBody.code != ResultCode.SERVER_CONNECT_FAIL) {
                        ToastUtils.show(respBody.msg);
                    } else {
                        ToastUtils.show(BaseApp.getInstance().getApplicationContext().getString(R.string.connect_server_fail));
                    }
                }
            }
        }

        // A non-2xx status or a null body falls through to here with no toast and is reported as
        // an error.
        if (!isOk) {
            if (listener != null) {
                if (isEmpty) {
                    listener.onEmpty();
                } else {
                    listener.onError();
                }
            }
            onFinished(isEmpty);
        }
    }

    public void onEmpty(){

    }

    public void onFinished(boolean isEmpty){

    }

    public abstract void onDataReceived(@NonNull T response);
    
}
