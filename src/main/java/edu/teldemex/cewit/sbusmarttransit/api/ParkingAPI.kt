package edu.teldemex.cewit.sbusmarttransit.api

import edu.teldemex.cewit.sbusmarttransit.models.parking.Zone
import edu.teldemex.cewit.sbusmarttransit.models.services.Service
import retrofit2.Call
import retrofit2.http.GET

/**
 * Interface for fetching Parking Zones & Services.
 *
 */
interface ParkingAPI {

	/**
	 * API_URL must end with "/", because Retrofit resolves the relative paths "services" and
	 * "parking/zones" against it and keeps "v2/api/".
	 */
	companion object {
        val API_URL: String = System.getProperty("parking.api_url", "https://service.example:8083/v2/api/")
    }

    /**
     * Returns all the services available with their markers.
     *
     * @return
     *      A List of Services
     */
    @GET("services")
    fun getServices(): Call<List<Service>>

    /**
     * Returns all of the parking zones.
     *
     * @return
     *      A list of zones containing their bounds.
     */
    @GET("parking/zones")
    fun getZones(): Call<List<Zone>>
}
