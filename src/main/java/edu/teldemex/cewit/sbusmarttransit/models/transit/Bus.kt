/*
 * Bus status decoded by Moshi from JSON keyed busID, where driver, route and ETA may be null.
 */
package edu.teldemex.cewit.sbusmarttransit.models.transit

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json

data class Bus(@Json(name = "busID") val id: String,
               val driverID: Int?,
               val inservice: Int,
               val routeID: Int?,
               val direction: Int,
               var location: LatLng,
               val eta: Eta?)
