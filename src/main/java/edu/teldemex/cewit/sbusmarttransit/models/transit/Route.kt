/*
 * Route details read from JSON, with routeID mapped to id, plus three transient lists.
 */
package edu.teldemex.cewit.sbusmarttransit.models.transit

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.Json

import java.util.ArrayList

data class Route(@Json(name = "routeID") val id: Int,
                 val active: Int,
                 val color: String,
                 val routeImage: String,
                 val routeName: String){
    /**
     * Moshi skips transient properties, so each of these lists is empty right after decoding.
     */
    @Transient
    var routeLine: ArrayList<LatLng> = ArrayList()

    @Transient
    var stopIdList: ArrayList<Int> = ArrayList()

    @Transient
    var busIdList: ArrayList<String> = ArrayList()
}
