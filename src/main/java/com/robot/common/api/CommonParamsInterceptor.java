/*
 * Adds a fixed set of headers to each outgoing OkHttp request. The Builder gathers name-value
 * maps, build() hands that map to the interceptor, and intercept copies each entry onto a rebuilt
 * request before passing it down the chain.
 */
package com.robot.common.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the common parameters (CommParams) with every request, as headers of the same names.
 * Null values are left out.
 */
public class CommonParamsInterceptor implements Interceptor {

    private final Map<String, String> headers;

    private CommonParamsInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Request.Builder.header replaces any value the request already has under the same
            // name instead of adding a second one.
            if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final Map<String, String> headers = new HashMap<>();

        public Builder addParams(Map<String, String> params) {
            // A later map overwrites earlier values for equal keys. build() passes this same map,
            // so addParams after build also changes that interceptor.
            if (params != null) headers.putAll(params);
            return this;
        }

        public CommonParamsInterceptor build() {
            return new CommonParamsInterceptor(headers);
        }
    }
}
