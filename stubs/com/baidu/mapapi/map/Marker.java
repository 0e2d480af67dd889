// Stand-in for Baidu map's Marker: an icon at a position, with an optional info window.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final InfoWindow infoWindow;

    Marker(LatLng position, BitmapDescriptor icon, InfoWindow infoWindow) {
        this.position = position;
        this.icon = icon;
        this.infoWindow = infoWindow;
    }
}
