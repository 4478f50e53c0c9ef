/*
 * Builds the contents of Google Maps marker info windows, choosing a builder by the "type" entry
 * of the marker's tag map. getInfoWindow returns null, so the map keeps its default frame and
 * calls getInfoContents. That method inflates an empty container and hands it to a bus, stop or
 * generic builder, and each builder appends inflated rows and returns the container. Stop and bus
 * windows read shared TransitManager state (currentStopBuses, currentNextStops, stops), so that
 * state must already describe the tapped marker when the window is drawn.
 */
package edu.teldemex.cewit.sbusmarttransit.ui.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.R
import edu.teldemex.cewit.sbusmarttransit.helpers.IconHelper
import edu.teldemex.cewit.sbusmarttransit.managers.MarkerType
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager

class MarkerInfoWindowAdapter : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }

    override fun getInfoContents(marker: Marker): View {
        val infoView = App.inflater!!.inflate(R.layout.info_window, null) as LinearLayout
        // Every marker shown here needs a HashMap tag; a null or differently typed tag makes this
        // cast throw.
        val markerTag = marker.tag as HashMap<*, *>
        when (markerTag["type"]) {
            MarkerType.BUS -> return makeBusInfoWindow(marker, infoView)
            MarkerType.STOP -> return makeStopInfoWindow(marker, infoView)
        }
        // Any type other than BUS or STOP, including a missing "type" key, gets the title-only
        // window.
        return makeGenericInfoWindow(marker, infoView)
    }

    /**
     * Creates an info window showing only the marker title.
     */
    private fun makeGenericInfoWindow(marker: Marker, infoView: LinearLayout): View {
        val titleLayout = App.inflater!!.inflate(R.layout.info_window_title, null) as LinearLayout
        val stopText: TextView = titleLayout.getChildAt(1) as TextView
        stopText.text = marker.title
        // The title layout's image at index 0 is dropped so only the title text remains; the text
        // view was taken by index 1 before this removal shifts it.
        titleLayout.removeViewAt(0)
        infoView.addView(titleLayout)
        return infoView
    }

    /**
     * Creates an info window for a stop.
     */
    @SuppressLint("SetTextI18n")
    private fun makeStopInfoWindow(marker: Marker, infoView: LinearLayout): View {
        val titleLayout = App.inflater!!.inflate(R.layout.info_window_title, null) as LinearLayout
        val stopText: TextView = titleLayout.getChildAt(1) as TextView
        stopText.text = marker.title
        titleLayout.removeViewAt(0)
        infoView.addView(titleLayout)
        // Adds one row per bus in currentStopBuses, each with a route icon, a shortened route name
        // and an ETA; the !! calls throw if the list, a routeID or an eta is null.
        for (bus in TransitManager.currentStopBuses!!) {
            val route = TransitManager.getRouteById(bus.routeID!!)
            val stopInfo = App.inflater!!.inflate(R.layout.stop_info_window, null) as LinearLayout
            val stopInfoImage = stopInfo.getChildAt(0) as ImageView
            IconHelper.setRouteImg(route.routeImage, stopInfoImage, 30)
            val stopInfoText = stopInfo.getChildAt(1) as TextView
            val stopInfoTextTime = stopInfo.getChildAt(2) as TextView
            val eta = bus.eta!!
            stopInfoText.text = fixRouteName(route.routeName)
            // Minutes are truncated: 0.4 shows "< 1 min", 1.9 shows "1 min", 5.2 shows "5 mins".
            stopInfoTextTime.text = "${if (eta.time.toInt() == 0) "< 1" else eta.time.toInt()} ${if (eta.time.toInt() <= 1) "min" else "mins"}"
            infoView.addView(stopInfo)
        }
        return infoView
    }

    private fun fixRouteName(routeName: String): String {
        return when {
            // Strips a trailing " Route", so "Express Route" becomes "Express"; names without that
            // suffix come back unchanged.
            routeName.endsWith(" Route") -> routeName.substring(0, routeName.length - " Route".length)
            else -> routeName
        }
    }

    /**
     * Creates an info window for a bus.
     */
    @SuppressLint("SetTextI18n")
    private fun makeBusInfoWindow(marker: Marker, infoView: LinearLayout): View {
        // Bus markers also carry their bus id as a String under "id", which is used to find the
        // route for the header.
        val markerTag = marker.tag as HashMap<*, *>
        val id = markerTag["id"] as String
        val route = TransitManager.getRouteFromBusId(id)

        val titleLayout = App.inflater!!.inflate(R.layout.info_window_title, null) as LinearLayout
        val routeImg = titleLayout.getChildAt(0) as ImageView
        IconHelper.setRouteImg(route.routeImage, routeImg, 50)
        val routeText = titleLayout.getChildAt(1) as TextView
        routeText.text = route.routeName
        infoView.addView(titleLayout)

        // Adds one row per entry in currentNextStops, pairing a status sentence with a time
        // column.
        for (nextStop in TransitManager.currentNextStops) {
            val busInfo = App.inflater!!.inflate(R.layout.bus_info_window, null) as LinearLayout
            val busInfoText = busInfo.getChildAt(0) as TextView
            val busInfoTime = busInfo.getChildAt(1) as TextView
            // first throws NoSuchElementException when no stop in TransitManager.stops has the
            // entry's stopId.
            val stop = TransitManager.stops.first { it.id == nextStop.stopId }
            val stopName = stop.stopName
            val eta = nextStop.eta
            val prep = getPreposition(eta.status)
            var timeText = StringBuilder(eta.status)

            // For example, status "Enroute" with time 3.7 at stop X gives "Enroute to X" and "3
            // mins"; a "Detoured" entry shows "--" and "Detoured - delayed arrival to X".
            if (eta.status != "Detoured") {
                busInfoTime.text = "${if (eta.time.toInt() == 0) "< 1" else eta.time.toInt()} ${if (nextStop.eta.time.toInt() <= 1) "min" else "mins"}"
                timeText.append(" $prep $stopName")
            } else {
                busInfoTime.text = "--"
                timeText.append(" $prep $stopName")
            }
            busInfoText.text = timeText.toString()
            infoView.addView(busInfo)
        }
        return infoView

    }

    /**
     * Gets the preposition for a status.
     */
    private fun getPreposition(status: String): String {
        // Any other status gets an empty preposition, so the row reads the status, two spaces,
        // then the stop name.
        return when (status) {
            "Arriving" -> "at"
            "Enroute" -> "to"
            "Departed" -> "from"
            "Detoured" -> "- delayed arrival to"
            else -> ""
        }
    }

}
