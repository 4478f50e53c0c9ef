/*
 * Holds one transit stop parsed by Moshi, with its id read from the JSON key "stopID" and four
 * mutable flags.
 */
package edu.teldemex.cewit.sbusmarttransit.models.transit

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json

data class Stop(

        @Json(name = "stopID") val id: Int,
        val stopName: String,
        val location: LatLng,
        val suffolkStop: Int,
        var isBRV: Int,
        var isSB: Int,
        var isBNL: Int,
        var isLIRR: Int

)
