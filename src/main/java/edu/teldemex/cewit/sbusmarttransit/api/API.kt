package edu.teldemex.cewit.sbusmarttransit.api

import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import edu.teldemex.cewit.sbusmarttransit.api.adapters.LatLngAdapter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Singleton object that holds APIs used for fetching data from
 * external services.
 */
object API {
    /**
     * Builds the retrofit instance using the
     * Moshi Converter.
     */
    val smartTransitAPI = Retrofit.Builder()
        .baseUrl(SmartTransitAPI.API_URL)
        .addConverterFactory(MoshiConverterFactory.create(
            Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .add(LatLngAdapter())
                .build()
        ))
        .build()
        .create(SmartTransitAPI::class.java)


    /**
     * Builds a separate retrofit instance for the
     * Service & Parking API.
     */
    val parkingAndServiceAPI = Retrofit.Builder()
            .baseUrl(ParkingAPI.API_URL)
            .addConverterFactory(MoshiConverterFactory.create(
                    Moshi.Builder().add(KotlinJsonAdapterFactory()).add(LatLngAdapter()).build()
            ))
            .build()
            .create(ParkingAPI::class.java)

}
