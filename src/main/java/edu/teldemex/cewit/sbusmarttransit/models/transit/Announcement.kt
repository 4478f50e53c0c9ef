/*
 * Announcement decoded by Moshi, with the DetailsText, TypeName and route_id keys mapped to
 * renamed properties.
 */
package edu.teldemex.cewit.sbusmarttransit.models.transit

import com.squareup.moshi.Json

/**
 * The other properties match their JSON keys by name.
 */
data class Announcement(@Json(name = "DetailsText") val details: String,
                        @Json(name = "TypeName") val type: String,
                        @Json(name = "route_id") val routeId: Int,
                        val color: String,
                        val image: String,
                        val name: String)
