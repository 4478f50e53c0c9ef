/*
 * Groups Lot entries into one zone; Moshi fills id from the JSON key zoneId.
 */
package edu.teldemex.cewit.sbusmarttransit.models.parking

import com.squareup.moshi.Json

data class Zone(
    @Json(name = "zoneId")
    val id: Int,
    val zoneType: String,
    val zoneColor: String,
    val lots: List<Lot>
)
