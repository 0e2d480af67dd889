// Stand-in for Baidu map's UiSettings: the stand-in map draws no compass and does not rotate; it keeps the switches.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean compass = true, rotate = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }
}
