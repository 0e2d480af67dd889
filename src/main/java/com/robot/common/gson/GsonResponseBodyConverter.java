/*
 * Parses a response body into the declared type. When the result is a BaseResponse, it acts on the
 * code before returning. ERROR_601, ERROR_602 and UNAUTHORIZED log the app out, and ERROR_603 is
 * reported to BehaviorTracker. Any other code passes through untouched, and the body is closed in
 * every case, including on parse failure.
 */
package com.robot.common.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.ResultCode;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.respEntity.BaseResponse;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import retrofit2.Converter;

/**
 * 响应转换器
 */

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(@NotNull ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            // Reads a single JSON value; a malformed body throws here, before any code is checked.
            T result = adapter.read(jsonReader);
            if (result instanceof BaseResponse) {
                BaseResponse resp = (BaseResponse) result;
                // The logout or tracking runs inside convert, before the caller receives the
                // result.
                switch (resp.code) {
                    case ResultCode.ERROR_601:
                    case ResultCode.ERROR_602:
                    case ResultCode.UNAUTHORIZED:
                        //这些响应码会退出登录
                        BaseApp.getInstance().logout();
                        break;
                    case ResultCode.ERROR_603:
                        BehaviorTracker.getInstance().trackError603();
                        break;
                }
            }
            // Trailing data, such as a second JSON object, throws here after the code handling
            // above has already run.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Closes the body even when reading or the trailing-data check throws.
            value.close();
        }
    }
}
