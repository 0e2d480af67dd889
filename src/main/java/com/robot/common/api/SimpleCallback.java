/*
 * A minimal Retrofit callback that ignores the server's success flag and data. Any non-null body
 * from a 2xx reply reaches onSuccess. A network failure, a non-2xx status or a null body all go to
 * onError. Both hooks do nothing by default.
 */
package com.robot.common.api;

import androidx.annotation.NonNull;

import com.robot.common.net.respEntity.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimpleCallback<T extends BaseResponse> implements Callback<T> {
    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        onError();
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (response.isSuccessful()){
            T  respBody = response.body();
            if (respBody != null){
                // A body whose success flag is false still arrives here, so subclasses must check
                // it themselves.
                onSuccess(respBody);
            }else {
                onError();
            }
        }else {
            onError();
        }
    }

    public void onSuccess(@NonNull T response){

    }

    public void onError(){

    }
}
