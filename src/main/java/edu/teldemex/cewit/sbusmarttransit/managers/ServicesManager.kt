/*
 * Loads campus services and draws one marker for each named location of a service. The markers are
 * kept per service so they can be removed later. Draw flags are keyed by service type, but the
 * marker lists are keyed by service. App.map must be set before drawing, and services stays empty
 * until initServices' request succeeds.
 */
package edu.teldemex.cewit.sbusmarttransit.managers

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.api.API
import edu.teldemex.cewit.sbusmarttransit.helpers.IconHelper
import edu.teldemex.cewit.sbusmarttransit.ktExtentions.enqueue
import edu.teldemex.cewit.sbusmarttransit.models.services.Service
import edu.teldemex.cewit.sbusmarttransit.models.services.ServiceType

object ServicesManager {
    var services: List<Service> = ArrayList()

    val serviceDrawn = HashMap<ServiceType, Boolean>()
    val drawnPoints = HashMap<Service, List<Marker>>()

    fun initServices() {
        API.parkingAndServiceAPI.getServices().enqueue({ services = it })
    }

    fun drawServicePoints(service: Service) {
        // Clearing first stops a redraw from adding duplicate markers.
        clearServicePoints(service)
        serviceDrawn[service.type] = true
        drawnPoints[service] = ArrayList()
        service.locations.forEach { (k, v) ->
            App.map!!.addMarker(MarkerOptions()
                .icon(IconHelper.serviceIcon(service.type))
                .title(k)
                .position(v)).run {
                // The id joins the service name and the location key. For example, a name of
                // "Dining" and a key of "East" give "Dining_East".
                tag = mapOf("type" to MarkerType.SERVICE, "id" to "${service.name}_$k")
                (drawnPoints[service] as ArrayList<Marker>).add(this)
            }
        }
    }

    fun clearServicePoints(service: Service) {
        // The guard checks the service's type flag, so a service whose type was never drawn is
        // skipped.
        if (serviceDrawn.containsKey(service.type)) {
            serviceDrawn[service.type] = false
            drawnPoints[service]?.forEach { it.remove() }
            drawnPoints.remove(service)
        }
    }

    fun onServiceClick(marker: Marker) {
        marker.showInfoWindow()
    }

}
