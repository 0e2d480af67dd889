/*
 * Runs the start-up work only after the user agrees in PrivacyDialog; disagreeing closes the
 * activity. start fires one-way requests and loads the area cache, then locate finds the device's
 * place, geocodes it on a worker thread and stores it through BaseApp before registering the
 * device. registerDevice is called once on each path through locate, with or without a place.
 */
package com.robot.common.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import com.robot.common.api.ApiService;
import com.robot.common.api.RetrofitClient;
import com.robot.common.api.SimpleCallback;
import com.robot.common.entity.LastVersionInfo;
import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.RegisterDeviceParams;
import com.robot.common.net.respEntity.BaseRespWithMd5;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.dialog.PrivacyDialog;
import com.robot.common.view.picker.AreaCache;

import java.util.List;
import java.util.Locale;

/**
 * What the main screen runs at start: the privacy consent (PrivacyDialog decides whether to ask),
 * then the open log, the version check, the area list, the device's place and the device
 * registration, which carries that place.
 */
public class AppInitializer {
    private final Activity activity;

    public AppInitializer(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        new PrivacyDialog(activity, new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onAgree() {
                start();
            }

            @Override
            public void onDisagree() {
                activity.finish();
            }
        }).show();
    }

    private void start() {
        ApiService api = RetrofitClient.getApiService();
        api.openLog().enqueue(new SimpleCallback<BaseResponse>() {
        });
        try {
            // If NameNotFoundException is thrown, only the version check is skipped and the rest
            // of start still runs.
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // No newer version is announced by any field of LastVersionInfo, so the answer is not read.
            api.getLastVersion(versionCode).enqueue(new SimpleCallback<BaseRespWithMd5<LastVersionInfo>>() {
            });
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        AreaCache.getInstance().loadAreas();
        locate();
    }

    /**
     * Stores the last known place of the device (and its address when the geocoder knows it),
     * then registers the device; without the location permission it is asked for, for next time.
     */
    private void locate() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Only the coarse permission is checked. requestPermissions does not wait for the answer,
        // so the device registers now without a place.
        if (ActivityCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 0);
            registerDevice();
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The network provider's fix is tried first, and GPS only when it has none; both are
        // cached fixes, so no new location is requested.
        android.location.Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last == null) last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            registerDevice();
            return;
        }
        final android.location.Location place = last;
        // Geocoder.getFromLocation blocks, so it runs on a new thread and the result is applied
        // back on the UI thread.
        new Thread(() -> {
            Address address = null;
            try {
                // Locale.CHINA sets the language of the address names; at most one result is
                // requested.
                List<Address> found = new Geocoder(activity, Locale.CHINA).getFromLocation(place.getLatitude(), place.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            } catch (Exception ignored) {
            }
            final Address geocoded = address;
            activity.runOnUiThread(() -> {
                // Starts from the Location BaseApp returns, so fields the geocoder does not fill
                // keep their previous values.
                Location location = BaseApp.getInstance().getLocation();
                location.lat = String.valueOf(place.getLatitude());
                location.lng = String.valueOf(place.getLongitude());
                if (geocoded != null) {
                    location.province = geocoded.getAdminArea();
                    location.city = geocoded.getLocality();
                    location.district = geocoded.getSubLocality();
                    location.address = geocoded.getAddressLine(0);
                }
                // setLocation comes before registerDevice, so the place is stored by the time the
                // registration is built.
                BaseApp.getInstance().setLocation(location);
                registerDevice();
            });
        }).start();
    }

    /**
     * A new RegisterDeviceParams is built on each call; the answer is ignored.
     */
    private void registerDevice() {
        RetrofitClient.getApiService().registerDevice(new RegisterDeviceParams()).enqueue(new SimpleCallback<BaseResponse>() {
        });
    }
}
