/*
 * Process-wide holder for the area list fetched from the server and the md5 returned with it. Each
 * getAreas call starts an asynchronous fetch and immediately returns the list already held. The
 * first call therefore returns null, and later calls see the data once a response has arrived.
 */
package com.robot.common.view.picker;

import androidx.annotation.NonNull;

import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.Area;
import com.robot.common.net.respEntity.BaseRespWithMd5;

import java.util.List;

public class AreaCache {

    private static AreaCache instance;

    private List<Area> areas;
    private String md5;

    public static AreaCache getInstance() {
        if (instance == null) {
            synchronized (AreaCache.class) {
                if (instance == null) {
                    instance = new AreaCache();
                }
            }
        }
        return instance;
    }


    public List<Area> getAreas() {
        loadAreas();
        return areas;
    }

    public void loadAreas() {
        // An empty or missing list clears md5, so the request goes out without the stored hash.
        if (areas == null || areas.isEmpty()) {
            md5 = null;
        }
        RetrofitClient.getApiService().getAreaList(md5)
                .enqueue(new HttpCallback<BaseRespWithMd5<List<Area>>>() {
                    @Override
                    public void onDataReceived(@NonNull BaseRespWithMd5<List<Area>> data) {
                        areas = data.data;
                        md5 = data.md5;
                    }

                    @Override
                    public void onFinished(boolean isEmpty) {
                        super.onFinished(isEmpty);
                    }
                });
    }
}
