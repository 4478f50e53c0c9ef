/*
 * Next-stop entry that maps the JSON key stopID to stopId, with its Eta.
 */
package edu.teldemex.cewit.sbusmarttransit.models.transit

import com.squareup.moshi.Json

data class NextStop(@Json(name = "stopID") val stopId: Int, val eta: Eta)
