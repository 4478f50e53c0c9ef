/*
 * Stand-in for the Google Maps SDK's Marker (not served here): position and rotation as getter and
 * setter pairs, so that property animators find them by name; the info window is the view the map's
 * InfoWindowAdapter builds.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private float rotation;
    private final String title;
    private BitmapDescriptor icon;
    private Object tag;
    private View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        rotation = options.rotation;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The window the map's adapter built, or null while none is shown. */
    public View getInfoWindow() {
        return infoWindow;
    }

    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter == null) return;
        View window = adapter.getInfoWindow(this);
        infoWindow = window != null ? window : adapter.getInfoContents(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
