/*
 * Loads parking zones, draws each zone's lots as polygons on the shared map, and removes them
 * again. A tapped point is checked against the drawn lots to show one info marker. The draw and
 * clear steps share the zoneDrawn flags and the drawnLots map, and intersectsLot sees only lots
 * that are currently drawn. App.map must be set before drawing. zones stays empty until
 * initParkingLots' request succeeds.
 */
package edu.teldemex.cewit.sbusmarttransit.managers

import android.content.Context
import android.graphics.Color
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil
import com.google.maps.android.ui.IconGenerator
import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.api.API
import edu.teldemex.cewit.sbusmarttransit.helpers.IconHelper
import edu.teldemex.cewit.sbusmarttransit.ktExtentions.enqueue
import edu.teldemex.cewit.sbusmarttransit.models.parking.Lot
import edu.teldemex.cewit.sbusmarttransit.models.parking.Zone

object ParkingManager {
    var zones: List<Zone> = ArrayList()

    private val zoneDrawn = HashMap<Int, Boolean>()
    val drawnLots = HashMap<Lot, Polygon>()
    var lotMarker: Marker? = null

    fun drawZone(zone: Zone) {
        // Clearing first stops a redraw from stacking duplicate polygons for the same lots.
        clearZone(zone)
        zoneDrawn[zone.id] = true
        // The fill uses the zone colour at 0.3 alpha, and the stroke uses the full colour.
        val color = IconHelper.adjustAlpha(Color.parseColor(zone.zoneColor), 0.3f)
        // A lot with fewer than three vertexes cannot form a polygon, so it is never drawn and can
        // never match a tap.
        zone.lots
            .filter { it.vertexes.size > 2 }
            .forEach {
                drawnLots[it] = App.map!!.addPolygon(PolygonOptions()
                    .fillColor(color)
                    .strokeWidth(5f)
                    .addAll(it.vertexes)
                    .strokeColor(Color.parseColor(zone.zoneColor)))
            }
    }

    fun clearZone(zone: Zone) {
        // Clearing a zone that was never drawn does nothing. After a clear the flag stays in the
        // map as false.
        if(zoneDrawn.containsKey(zone.id)) {
            zoneDrawn[zone.id] = false
            zone.lots.forEach {
                drawnLots[it]?.remove()
                drawnLots.remove(it)
            }
        }
    }

    fun initParkingLots() {
        // Zones colored white are left out
        API.parkingAndServiceAPI.getZones().enqueue(success = { zones = it.filter { it.zoneColor != "#ffffff" } })
    }

    fun intersectsLot(point: LatLng) {
        // Only one lot marker is kept. The old one is removed even when the new point hits no lot.
        lotMarker?.remove()
        // The first drawn lot whose polygon contains the point wins, with geodesic set to false.
        drawnLots.keys.firstOrNull {
            PolyUtil.containsLocation(point, drawnLots[it]?.points, false)
        }?.let {
            val ig = IconGenerator(App.mainActivity as Context)
            val inactiveIcon = ig.makeIcon(makeLotInfoString(it))
            lotMarker = App.map!!.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(inactiveIcon))
                .position(point))
        }
    }

    private fun makeLotInfoString(selectedLot: Lot): CharSequence {
        val stringBuilder = StringBuilder()
        stringBuilder.append(selectedLot.lotName)
        stringBuilder.append("\nEnforced: " + if(selectedLot.weekendEnforce) "Su M T W Th F Sa" else "M T W Th F")
        // The hours line is added only when both the start and end times are non-empty.
        if(!selectedLot.startEnforce.isNullOrEmpty() && !selectedLot.endEnforce.isNullOrEmpty()) {
            stringBuilder.append("\n${selectedLot.startEnforce} - ${selectedLot.endEnforce}")
        }
        if(selectedLot.isPaid)
            stringBuilder.append("\nMetered during enforcement hours")
        return stringBuilder.toString()
    }
}
