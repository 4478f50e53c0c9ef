/*
 * Describes one parking lot: id, name, nullable enforcement start and end strings, paid, visitor
 * and weekend-enforcement flags, and its LatLng vertexes.
 */
package edu.teldemex.cewit.sbusmarttransit.models.parking

import com.google.android.gms.maps.model.LatLng

data class Lot(
    val lotId: Int,
    val lotName: String,
    val startEnforce: String?,
    val endEnforce: String?,
    val isPaid: Boolean,
    val isVisitor: Boolean,
    val weekendEnforce: Boolean,
    val vertexes: List<LatLng>
)
