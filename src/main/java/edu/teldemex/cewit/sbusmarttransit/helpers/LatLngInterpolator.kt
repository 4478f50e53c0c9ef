package edu.teldemex.cewit.sbusmarttransit.helpers

import com.google.android.gms.maps.model.LatLng

/**
 * Gives the point a fraction of the way from a to b, for MarkerAnimation.
 */
interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    /**
     * Moves along the great circle between the two points.
     */
    class Spherical : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
            val fromLat = Math.toRadians(a.latitude)
            val fromLng = Math.toRadians(a.longitude)
            val toLat = Math.toRadians(b.latitude)
            val toLng = Math.toRadians(b.longitude)
            // Central angle between the points, by the haversine formula.
            val havLat = Math.sin((toLat - fromLat) / 2)
            val havLng = Math.sin((toLng - fromLng) / 2)
            val angle = 2 * Math.asin(Math.sqrt(havLat * havLat + Math.cos(fromLat) * Math.cos(toLat) * havLng * havLng))
            val sinAngle = Math.sin(angle)
            // The same point (or opposite ones) has no single great circle: move in a straight line.
            if (sinAngle < 1E-12) {
                return LatLng(a.latitude + fraction * (b.latitude - a.latitude), a.longitude + fraction * (b.longitude - a.longitude))
            }
            val weightA = Math.sin((1 - fraction) * angle) / sinAngle
            val weightB = Math.sin(fraction * angle) / sinAngle
            val x = weightA * Math.cos(fromLat) * Math.cos(fromLng) + weightB * Math.cos(toLat) * Math.cos(toLng)
            val y = weightA * Math.cos(fromLat) * Math.sin(fromLng) + weightB * Math.cos(toLat) * Math.sin(toLng)
            val z = weightA * Math.sin(fromLat) + weightB * Math.sin(toLat)
            return LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)))
        }
    }
}
