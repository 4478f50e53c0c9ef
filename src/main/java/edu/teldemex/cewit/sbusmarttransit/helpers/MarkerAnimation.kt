package edu.teldemex.cewit.sbusmarttransit.helpers

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.location.Location
import android.util.Property
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

object MarkerAnimation {
    /**
     * Animates a marker from point to point
     *
     * @param marker     Marker in map
     * @param newPosition The new Position
     * @param latLngInterpolator Interpolator for the Lat Lng
     */
    fun animateMarker(marker: Marker, newPosition: LatLng, latLngInterpolator: LatLngInterpolator, animate: Boolean = true) {
        val currentLoc = Location("current")
        currentLoc.latitude = marker.position.latitude
        currentLoc.longitude = marker.position.longitude


        val newLoc = Location("current")
        newLoc.latitude = newPosition.latitude
        newLoc.longitude = newPosition.longitude

        // bearingTo gives degrees east of north. The +45 turns the bus icon's top-left point,
        // which sits at -45, toward the new position. A marker that has not moved keeps its heading.
        val newBearing = if (marker.position == newPosition) marker.rotation else currentLoc.bearingTo(newLoc) + 45

        // With animate false, the marker jumps straight to the new position and bearing.
        if (!animate) {
            marker.rotation = newBearing
            marker.position = newPosition
            return
        }

        // interpolator for position
        val typeEvaluatorPos = object : TypeEvaluator<LatLng> {
            override fun evaluate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
                return latLngInterpolator.interpolate(fraction, startValue, endValue)
            }
        }

        // This resolves to Marker's getPosition/setPosition by name.
        val propertyPos = Property.of(Marker::class.java, LatLng::class.java, "position")

        // animator for position
        val animatorPos = ObjectAnimator.ofObject(marker, propertyPos, typeEvaluatorPos, newPosition)

        animatorPos.duration = 1000L


        val propertyRot = Property.of(Marker::class.java, Float::class.java, "rotation")
        val animatorRot = ObjectAnimator.ofFloat(marker, propertyRot, marker.rotation, newBearing)
        animatorRot.setInterpolator(LinearInterpolator())
        // Both animators last 1000 ms, so the turn and the move finish together.
        animatorRot.duration = 1000L


        animatorRot.start()
        animatorPos.start()
    }
}
