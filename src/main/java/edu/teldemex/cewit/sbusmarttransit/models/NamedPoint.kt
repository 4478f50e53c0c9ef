/*
 * Pairs a name string with a Google Maps LatLng position.
 */
package edu.teldemex.cewit.sbusmarttransit.models

import com.google.android.gms.maps.model.LatLng

data class NamedPoint(val name: String, val point: LatLng)
