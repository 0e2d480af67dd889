/*
 * The displayed text and the picker both read BaseApp's stored Location, so that object is the
 * state this view shares with the rest of the app. refresh runs once at construction and again
 * after each pick; the click listener tracks the click, seeds the picker with the current province
 * and city, and writes the chosen pair back.
 */
package com.robot.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;
import com.robot.common.view.picker.AreaPicker;

/**
 * Shows the stored city; when selection is enabled a click opens a province-city picker and the
 * choice becomes the stored location.
 */
public class AddressSelectView extends AppCompatTextView {
    private boolean selectEnable = true;
    /**
     * Passed to BehaviorTracker as they are on each click; null until setBehaviorType is called.
     */
    private String behaviorType, behaviorChildType;

    public AddressSelectView(Context context) {
        this(context, null);
    }

    public AddressSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
        setOnClickListener(v -> {
            // When disabled, the click is neither tracked nor opens a picker.
            if (!selectEnable) {
                return;
            }
            BehaviorTracker.getInstance().track(behaviorType, behaviorChildType);
            AreaPicker picker = new AreaPicker(getContext(), AreaPicker.AreaLevel.PROVINCE_CITY, true);
            Location location = BaseApp.getInstance().getLocation();
            picker.setProvinceName(location.getProvince());
            picker.setCityName(location.getCity());
            picker.setOnPickerSelectedListener((province, city, district) -> {
                // The stored Location object itself is changed before setLocation saves it; the
                // district the picker gives is dropped.
                location.province = province;
                location.city = city;
                BaseApp.getInstance().setLocation(location);
                refresh();
            });
            picker.show();
        });
    }

    public void setBehaviorType(String type, String childType) {
        behaviorType = type;
        behaviorChildType = childType;
    }

    public void setSelectEnable(boolean enable) {
        selectEnable = enable;
    }

    /**
     * Shows the stored city again, or "定位" when none is stored.
     */
    public void refresh() {
        String city = BaseApp.getInstance().getLocation().getCity();
        setText(TextUtils.isEmpty(city) ? "定位" : city);
    }
}
