/*
 * Retrofit converter factory that turns request bodies into JSON and parses responses with one
 * shared Gson. For each declared type it looks up the Gson TypeAdapter and hands it to
 * GsonRequestBodyConverter or GsonResponseBodyConverter. The response converter also reacts to
 * certain result codes.
 */
package com.robot.common.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {

    /**
     * 使用默认的 Gson 创建一个
     */
    public static GsonConverterFactory create() {
        // A plain Gson comes with no custom adapters or naming policy.
        return create(new Gson());
    }

    /**
     * 使用 gson 参数创建 GsonConverterFactory
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Rejects null here so no converter ever gets a null Gson.
        if (gson == null) throw new NullPointerException("gson == null");

        this.gson = gson;
    }

    /**
     * 请求转换
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The annotations are ignored; every type is converted by its Gson adapter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    /**
     * 响应转换
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                  Annotation[] annotations, Retrofit retrofit) {
        // The annotations are ignored here as well; the adapter for the declared return type does
        // all parsing.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
