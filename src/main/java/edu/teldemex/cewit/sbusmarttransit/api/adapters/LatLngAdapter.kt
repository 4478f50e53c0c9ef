package edu.teldemex.cewit.sbusmarttransit.api.adapters

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.FromJson
import edu.teldemex.cewit.sbusmarttransit.models.LatLngJson

/**
 * A Moshi Adapter for handling
 * LatLngJson (Lat Long from the api)
 * to Lat Long (a GMaps Standard).
 */
class LatLngAdapter {
    /**
     * @return A LatLng object
     */
    @FromJson fun fromJson(latlngjson: LatLngJson): LatLng {
        // Moshi first decodes LatLngJson and then maps it here, so response types can declare
        // LatLng directly, as getRouteDescription does.
        return LatLng(latlngjson.latitude, latlngjson.longitude)
    }

}
