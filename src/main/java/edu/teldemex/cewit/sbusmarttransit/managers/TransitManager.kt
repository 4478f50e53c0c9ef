/*
 * Keeps the app's transit state in one singleton: routes, stops and buses fetched through
 * asynchronous `enqueue` callbacks, plus the map markers and route lines drawn for them on
 * `App.map`. `initRoutes` should finish before `initBuses`, because bus setup links each bus to an
 * already loaded route and takes its marker colour from that route. Clicks on stop and bus markers
 * fetch details, store them in `currentStop`, `currentStopBuses` or `currentNextStops`, and then
 * show the marker's info window. `startPoll` refreshes bus positions every two seconds on
 * `scheduler`, moving the existing markers and refreshing the route buttons.
 */
package edu.teldemex.cewit.sbusmarttransit.managers

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.R
import edu.teldemex.cewit.sbusmarttransit.api.API
import edu.teldemex.cewit.sbusmarttransit.helpers.IconHelper
import edu.teldemex.cewit.sbusmarttransit.helpers.LatLngInterpolator
import edu.teldemex.cewit.sbusmarttransit.helpers.MarkerAnimation
import edu.teldemex.cewit.sbusmarttransit.ktExtentions.enqueue
import edu.teldemex.cewit.sbusmarttransit.models.transit.Bus
import edu.teldemex.cewit.sbusmarttransit.models.transit.NextStop
import edu.teldemex.cewit.sbusmarttransit.models.transit.Route
import edu.teldemex.cewit.sbusmarttransit.models.transit.ServiceLevel
import edu.teldemex.cewit.sbusmarttransit.models.transit.Stop
import edu.teldemex.cewit.sbusmarttransit.ui.UI
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.RouteCardAdapter
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@Suppress("MemberVisibilityCanBePrivate")
object TransitManager {

    /**
     * Runs only the repeating poll started by `startPoll`.
     */
    var scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    // ************* Stores user state ****************
    // These are all the routes in the system
    val routes = ArrayList<Route>()
    // All the stops in the system
    val stops = ArrayList<Stop>()
    // All the buses in the system
    val buses = ArrayList<Bus>()
    // The map of bus ids to markers
    var busMarkers = HashMap<String, Marker>()
    // The map of stop ids to markers
    var stopMarkers = HashMap<Int, Marker>()
    // Get the current service level for today
    var serviceLevel: ServiceLevel? = null
    // The current stop that the user has selected (or null if they haven't)
    var currentStop: Stop? = null
    // If a stop is selected, here are the buses that will stop at it (or null if none selected)
    var currentStopBuses: List<Bus>? = null
    // The currently drawn lines on a map (i.e. if a user checked multiple routes at once)
    var currentlyDrawnLines = HashMap<Int, Polyline>()
    // Next stops for the selected bus
    var currentNextStops: List<NextStop> = ArrayList()

    // ************* API Communication functions ****************
    /**
     * Initialize the list of stops in the system
     */
    fun initStops() {
        // The loop walks the whole list, not just the new stops, so this expects `stops` to be
        // empty beforehand.
        API.smartTransitAPI.getStops().enqueue {
            stops.addAll(it)
            for (stop in stops) {
                val marker = App.map!!.addMarker(makeStopMarkerOptions(stop))
                // `onStopClick` and `onBusClick` read the tag back as a map and take its `"id"`
                // entry.
                marker.tag = mapOf("type" to MarkerType.STOP, "id" to stop.id)
                stopMarkers[stop.id] = marker
            }
        }
    }

    /**
     * Initialize the set of buses in service
     */
    fun initBuses() {
        API.smartTransitAPI.getBusesInService().enqueue {
            buses.addAll(it)
            for (bus in buses) {
                // Buses with a null or 0 route id stay in `buses` but get no marker and are not
                // linked to any route.
                if (bus.routeID != null && bus.routeID != 0) {
                    // Finds nothing if `initRoutes` has not filled `routes` yet.
                    routes.filter { r -> r.id == bus.routeID }.forEach { it.busIdList.add(bus.id) }
                    val marker = App.map!!.addMarker( makeBusMarkerOptions(bus))
                    marker.tag = mapOf("type" to MarkerType.BUS, "id" to bus.id)
                    busMarkers[bus.id] = marker
                }

            }
        }
    }

    /**
     * Initialize today's routes, then load each route's line and stops
     */
    fun initRoutes() {
        API.smartTransitAPI.getRoutesForToday().enqueue {
            routes.addAll(it)
            // The UI and the card adapter get the same list object that this manager keeps
            // filling.
            UI.setRouteImages(routes)
            (UI.cardList!!.adapter as RouteCardAdapter).routes = routes
            UI.cardList!!.adapter.notifyDataSetChanged()
            for (route in routes) {
                // The line and stop requests finish in any order, so each one redraws a checked
                // route. Because `drawRoute` clears the old line first, the last redraw holds
                // whatever data has arrived by then.
                API.smartTransitAPI.getRouteDescription(route.id).enqueue {
                    route.routeLine.addAll(it)
                    if(App.wasRouteChecked(route.id)) { drawRoute(route) }
                }
                API.smartTransitAPI.getStopsInRoute(route.id).enqueue {
                    route.stopIdList.addAll(it.map { stop -> stop.id })
                    if(App.wasRouteChecked(route.id)) { drawRoute(route) }
                }
            }
        }
    }

    /**
     * Stores today's service level and shows it as text in the UI.
     */
    fun initServiceLevel() {
        API.smartTransitAPI.getServiceLevelToday().enqueue {
            serviceLevel = it
            UI.setServiceLevelText(it)
        }
    }

    // ************* Miscellaneous functions ****************
    fun getRouteById(id: Int): Route = routes.first { it.id == id }
    /**
     * Like the two lookups beside it, `first` throws `NoSuchElementException` when no element has
     * the id.
     */
    fun getBusById(id: String): Bus = buses.first { it.id == id }
    fun getStopById(id: Int) = stops.first { it.id == id }

    /**
     * Stops default to grey and sit at z-index 0, under bus markers at 1.
     */
    fun makeStopMarkerOptions(stop: Stop, colorId: Int = R.color.grey_500): MarkerOptions {
        return MarkerOptions()
                .position(stop.location)
                .title(stop.stopName)
                .anchor(0.5f, 0.5f)
                .icon(IconHelper.iconOf(IconHelper.ST.STOP, App.getColorST(colorId)))
                .zIndex(0f) // z-index determines how the items overlap each other. Higher value means it is on top.
    }

    fun makeBusMarkerOptions(bus: Bus): MarkerOptions {
        val route = routes.firstOrNull { it.id == bus.routeID }
        // A bus whose route is not loaded gets the grey fallback colour.
        val color = route?.color ?: "#bdbdbd"
        val colorInt = Color.parseColor(color)
        // The rotation is -5 times the direction plus 45. For example, direction 9 gives -45 + 45
        // = 0 degrees, and direction 0 gives 45.
        return MarkerOptions().position(bus.location).title(bus.id).icon(IconHelper.iconOf(IconHelper.ST.BUS, colorInt))
                .rotation(ROTATION_CONSTANT * bus.direction + 45).anchor(0.5f, 0.5f).zIndex(1f)
    }

    const val ROTATION_CONSTANT = -5f

    fun onStopClick(marker: Marker): Boolean {
        // Clears the previous stop's highlight before the new request is sent.
        unselectCurrentStop()

        val markerTag = marker.tag as HashMap<*, *>
        // Returns true at once to take over the click, so the info window only appears once the
        // response arrives.
        API.smartTransitAPI.getBusesAtStop(markerTag["id"] as Int).enqueue {

            /**
             * Buses arriving at this stop, sorted by ETA
             */
            currentStopBuses = it.sortedBy { it.eta!!.time }
            currentStop = stops.first { it.id == markerTag["id"] }
            Log.w("TRANSIT_MANAGER", "The current stop is now ${currentStop?.stopName}")

            marker.setIcon(IconHelper.iconOf(IconHelper.ST.STOP, App.getColorST(R.color.sbu_official)))

            marker.showInfoWindow()
        }
        return true
    }

    fun unselectCurrentStop() {
        Log.w("TRANSIT_MANAGER", "Unselecting stop ${currentStop?.stopName}")
        // With no current stop the key is null, the lookup finds no marker and nothing is
        // recoloured.
        currentStop?.id.let{ stopId -> stopMarkers[stopId]?.setIcon(IconHelper.iconOf(IconHelper.ST.STOP, App.getColorST(R.color.grey_500))) }
        currentStop = null
    }

    fun onBusClick(marker: Marker): Boolean {
        val markerTag = marker.tag as HashMap<*, *>
        API.smartTransitAPI.getNextStops(markerTag["id"] as String).enqueue { nextStopsList ->
            Log.w("BUS_INFO_WINDOW", nextStopsList.toString())
            currentNextStops = nextStopsList
            // Showing, hiding and showing again makes the map redraw the window with the new next
            // stops.
            marker.showInfoWindow()
            marker.hideInfoWindow()
            marker.showInfoWindow()
        }
        return true
    }

    fun startPoll() {
        // Starts at once and repeats every 2 seconds. Only buses already in `buses` are updated,
        // and buses that are new in the response are ignored.
        scheduler.scheduleAtFixedRate({
            API.smartTransitAPI.getBusesInService().enqueue { newBuses ->
                for (bus in buses) {
                    newBuses.filter { it.id == bus.id }.forEach {
                        bus.location = it.location
                        // Runs once for each matched bus, so the route buttons are refreshed many
                        // times per poll.
                        updateRouteImages()
                        updateBus(bus, it.location)
                    }
                }
            }
        }, 0, 2, TimeUnit.SECONDS)
    }

    fun updateBus(bus: Bus, newPosition: LatLng) {
        val marker = busMarkers[bus.id]
        if (marker != null) {
            val route = routes.firstOrNull { it.id == bus.routeID }
            val color = route?.color ?: "#bdbdbd"
            val colorInt = Color.parseColor(color)
            // Recolours the icon from the bus's route, then moves the marker to the new position
            // along a spherical path.
            marker.setIcon(IconHelper.iconOf(IconHelper.ST.BUS, colorInt))
            MarkerAnimation.animateMarker(marker, newPosition, LatLngInterpolator.Spherical())
        }
    }

    fun updateRouteImages() {
        for (route in routes) {
            val routeBtn = UI.routeImgList[route.id]
            // Routes with no bus get a semi-transparent grey filter and stop taking clicks; routes
            // with a bus get the filter removed and become clickable again.
            routeBtn.takeIf { it != null && !hasBusForRoute(route) }?.run {
                routeBtn?.setColorFilter(Color.argb(190, 190, 190, 190))
                routeBtn?.isClickable = false
            } ?: routeBtn.takeIf { it != null && hasBusForRoute(route) }?.run {
                routeBtn?.setColorFilter(null)
                routeBtn?.isClickable = true
            }
        }
    }

    fun drawRoute(route: Route) {
        // Removes any earlier line for this route first, so redrawing does not stack polylines.
        clearRoute(route)
        val routePolyline = App.map!!.addPolyline(PolylineOptions()
                .addAll(route.routeLine)
                .color(Color.parseColor(route.color))
                .geodesic(true))
        currentlyDrawnLines.put(route.id, routePolyline)
        // Stop markers on the route take the route colour; stop ids with no marker are skipped.
        for (stopId in route.stopIdList) {
            stopMarkers[stopId]?.setIcon(IconHelper.iconOf(IconHelper.ST.STOP, Color.parseColor(route.color)))
        }
    }

    fun clearRoute(route: Route) {
        // Only when a line was stored for the route are its stops reset to grey.
        currentlyDrawnLines[route.id]?.let {
            it.remove()
            for (stopId in route.stopIdList) {
                stopMarkers[stopId]?.setIcon(IconHelper.iconOf(IconHelper.ST.STOP, App.getColorST(R.color.grey_500)))
            }
        }
    }

    fun getRouteFromBusId(busId: String): Route {
        // For each route, finds the bus with `busId` and returns that route if its id matches the
        // bus's `routeID`; otherwise `break` moves on to the next route. If the bus is missing or
        // no route matches, it throws.
        for (route in routes) {
            for (bus in buses) {
                if (bus.id == busId) {
                    if (route.id == bus.routeID) {
                        return route
                    }
                    break
                }
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    fun getBusesOnRoute(routeId: Int): List<Bus> {
        // Buses with a null route id never match a given `routeId`.
        return buses.filter { it.routeID == routeId }
    }

    fun hasBusForRoute(route: Route): Boolean = buses.any { it.routeID == route.id }

    @SuppressLint("MissingPermission")
    fun getCloserBus(route: Route): String {
        val busesOnRoute = getBusesOnRoute(route.id)
        // Returns an empty string when the route has no buses, else the bus nearest the map's centre.
        val closest = App.closestTo(App.map!!.cameraPosition.target, busesOnRoute.map { it.location })
        // With several buses, it returns the first one whose location equals the closest point
        // found.
        return if(busesOnRoute.isEmpty()) { "" } else if (busesOnRoute.size == 1) { busesOnRoute.first().id } else { busesOnRoute.first { it.location == closest }.id}
    }
}
