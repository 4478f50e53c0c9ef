package edu.teldemex.cewit.sbusmarttransit.api

import com.google.android.gms.maps.model.LatLng
import edu.teldemex.cewit.sbusmarttransit.models.transit.Announcement
import edu.teldemex.cewit.sbusmarttransit.models.transit.Bus
import edu.teldemex.cewit.sbusmarttransit.models.transit.NextStop
import edu.teldemex.cewit.sbusmarttransit.models.transit.Route
import edu.teldemex.cewit.sbusmarttransit.models.transit.ServiceLevel
import edu.teldemex.cewit.sbusmarttransit.models.transit.Stop
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Interface used by Rotrofit
 * to interact with the SmartTransit API.
 */
interface SmartTransitAPI {

    companion object {
        val API_URL: String = System.getProperty("smarttransit.api_url", "https://service.example:8443")
    }

    /**
     * Returns a list of all the buses in service.
     */
    @GET("/buses/inservice=1")
    fun getBusesInService(): Call<List<Bus>>

    /**
     * Returns a list of bus coordinates for the
     * specified route.
     *
     * @param routeId represents the unique id of the route.
     * @return
     *      A list of (lat, lng) coordinates representing the bus route path.
     */
    @GET("/routedescription/{routeId}")
    fun getRouteDescription(@Path("routeId") routeId: Int?): Call<List<LatLng>>

    /**
     * Gets all of the stops that are on the specified route.
     *
     * @param routeId represents the unique route id.
     * @return
     *      A list of stops on the route.
     */
    @GET("/routes/{routeId}/stops")
    fun getStopsInRoute(@Path("routeId") routeId: Int?): Call<List<Stop>>

    /**
     * Gets the buses at a particular stop
     *
     * @param stopId
     *    The id of the stop that we need to get the buses for.
     * @return
     *    A list of Buses at this stop.
     */
    @GET("/stops/{stopId}/buses")
    fun getBusesAtStop(@Path("stopId") stopId: Int?): Call<List<Bus>>

    /**
     * Retrieves a list of announcements
     *
     * @return
     *      A list of Announcements
     */
    @GET("/annoucements")
    fun getAnnoucements(): Call<List<Announcement>>

    /**
     * Fetches a Stop by an ID
     *
     * @param stopId
     *   The Stop ID.
     *
     * @return
     *    The stop.
     */
    @GET("/stops/{stopId}")
    fun getStop(@Path("stopId") stopId: Int): Call<Stop>

    /**
     * Gets all the routes available.
     *
     * @return
     *    A list of Routes
     */
    @GET("/routes")
    fun getRoutes(): Call<List<Route>>

    /**
     * Gets all the stops available.
     *
     * @return
     *      A list of Stops
     */
    @GET("/stops")
    fun getStops(): Call<List<Stop>>

    /**
     * Retrieves the service level for today.
     *
     * @return
     *      A ServiceLevel
     */
    @GET("/servicelevels/today")
    fun getServiceLevelToday(): Call<ServiceLevel>

    /**
     * Returns a bus at a particular stop id
     *
     * @param stopId
     *      The id of the stop.
     * @param busId
     *          The id of the bus.
     * @return
     *      A Bus
     */
    @GET("/stops/{stopId}/buses/{busId}")
    fun getBusAtStop(@Path("stopId") stopId: Int, @Path("busId") busId: Int): Call<Bus>


    /**
     * Returns a list of the upcoming stops for the bus.
     *
     * @param busId
     *      The id of the bus.
     *
     * @return
     *      A list of NextStops
     */
    @GET("/nextstops/{busId}/3")
    fun getNextStops(@Path("busId") busId: String): Call<List<NextStop>>


    /**
     * Returns all routes that are scheduled for service today.
     *
     * @return
     *      A List of Routes for today
     */
    @GET("/servicelevels/today/routes")
    fun getRoutesForToday(): Call<List<Route>>
}
