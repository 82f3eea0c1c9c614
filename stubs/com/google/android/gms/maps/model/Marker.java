// Stand-in for Google Maps' Marker: one marker of the stand-in GoogleMap, which remove() takes off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private BitmapDescriptor mIcon;
    private final List<Marker> mMapMarkers;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
        mMapMarkers = mapMarkers;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
