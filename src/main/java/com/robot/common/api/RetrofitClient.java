/*
 * Holds one lazily created RetrofitClient and the ApiService built from it. initClient assembles
 * an OkHttp client with timeouts, connection retry, a common-parameters interceptor and, in
 * debuggable builds, logging, then creates the service against getBaseUrl. getApiService uses
 * double-checked locking on the volatile apiService field. changeHost and setBaseUrl only clear
 * that field, so the next getApiService call rebuilds the service with the new host.
 */
package com.robot.common.api;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.robot.common.frame.BaseApp;
import com.robot.common.gson.GsonConverterFactory;
import com.robot.common.net.reqEntity.CommParams;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/**
 * retrofit 实例
 */

public class RetrofitClient {

    private static volatile RetrofitClient instance;

    private static final long CONNECT_TIMEOUT = 15;
    private static final long READ_TIMEOUT = 20;
    private static final long WRITE_TIMEOUT = 15;

    private String baseUrl;
    /**
     * Static, so every caller shares one service; it is cleared on a host change and rebuilt
     * lazily.
     */
    private static volatile ApiService apiService;

    private RetrofitClient() {
        initClient();
    }


    private void addLogInterceptor(OkHttpClient.Builder builder) {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logInterceptor);
        builder.addNetworkInterceptor(new StethoInterceptor());
    }
    /**
     * 重新生成apiService
     * host地址改变时使用
     */
    public void reset(){
        synchronized (RetrofitClient.class) {
            apiService = null;
        }
    }

    /**
     * 更新host地址
     */
    public void changeHost(String url){
        // Passing the current host is a no-op, so the service is not rebuilt needlessly.
        if (baseUrl != null && baseUrl.equals(url)) return;
        Logger.e("host地址变更:" + baseUrl + ">>>>>>" + url);
        setBaseUrl(url);
    }

    /**
     * retrofit单例实现
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public static ApiService getApiService(){
        // Reading the volatile field once into a local lets the common path skip the lock when a
        // service already exists.
        ApiService service = apiService;
        if (service == null){
            synchronized (RetrofitClient.class) {
                if (apiService == null) {
                    getInstance().initClient();
                }
                service = apiService;
            }
        }
        return service;
    }

    private void initClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        //错误重连
        builder.retryOnConnectionFailure(true);

        Gson gson = new Gson();
        // CommParams is serialised to JSON and parsed back as a string map, turning its fields
        // into name–value pairs for the interceptor.
        Map<String, String> commParamsMap = gson.fromJson(gson.toJson(new CommParams()),
                new TypeToken<Map<String, String>>() {}.getType());

        builder.addInterceptor(new CommonParamsInterceptor.Builder().addParams(commParamsMap).build());

        // App内置log拦截器 开发调试阶段使用
        if (BaseApp.getInstance().isDebuggable()){
            addLogInterceptor(builder);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public String getBaseUrl() {
        // A null or empty host falls back to the built-in default, which is then stored for later
        // calls.
        if (TextUtils.isEmpty(baseUrl)){
            baseUrl = "https://app.example/";

        }
        return baseUrl;
    }

    /**
     * Callers that still hold an older ApiService reference keep using the old host; only later
     * getApiService calls pick up the new one.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        reset();
    }
}
