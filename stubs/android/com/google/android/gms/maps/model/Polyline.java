/* Stand-in for the Google Maps SDK's Polyline (not served here). */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Unlike the SDK's, built directly through its public constructor.
 */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final int color;

    public Polyline(List<Polyline> owner, List<LatLng> points, int color) {
        this.owner = owner;
        this.points = points;
        this.color = color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
    }
}
