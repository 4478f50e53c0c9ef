/*
 * Checks that each transit and parking-and-services endpoint, called against the replacement
 * server, decodes into the expected models. Calls run one after another through fetch, which turns
 * each asynchronous call into a returned value before the assertions on it run. The expected ids,
 * names and points are the server's fixture data. The last call asks for stop 99 and expects the
 * failure callback rather than the success one.
 */
package edu.teldemex.cewit.sbusmarttransit

import com.google.android.gms.maps.model.LatLng
import edu.teldemex.cewit.sbusmarttransit.api.API
import edu.teldemex.cewit.sbusmarttransit.ktExtentions.enqueue
import edu.teldemex.cewit.sbusmarttransit.models.NamedPoint
import edu.teldemex.cewit.sbusmarttransit.models.services.ServiceType
import edu.teldemex.cewit.sbusmarttransit.models.transit.Stop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.Call
import java.time.LocalDate

class ApiTest : AppTestBase() {
    /**
     * The success callback stores the body, and await runs the main looper until it is set, giving
     * up after ten seconds. A call that fails never sets result, so it ends in await's timeout
     * rather than returning null.
     */
    private fun <T : Any> fetch(call: Call<T>): T {
        var result: T? = null
        call.enqueue { result = it }
        await { result != null }
        return result!!
    }

    @Test
    fun everyCallReturnsTheServersAnswerDecoded() {
        // Reading the lazy property starts the replacement server on first use; this test never
        // calls start(), so nothing else would start it.
        server
        val transit = API.smartTransitAPI
        assertEquals(listOf(1, 2, 3), fetch(transit.getRoutes()).map { it.id })
        assertEquals(listOf("Outer Loop Route", "Inner Loop"), fetch(transit.getRoutesForToday()).map { it.routeName })
        val stops = fetch(transit.getStops())
        assertEquals(listOf("Library", "Hospital", "South Lot", "West Apartments"), stops.map { it.stopName })
        assertEquals(Stop(2, "Hospital", LatLng(40.9190, -73.1180), 1, 0, 1, 0, 0), fetch(transit.getStop(2)))
        assertEquals(listOf(1, 2, 3), fetch(transit.getStopsInRoute(1)).map { it.id })
        assertEquals(listOf(LatLng(40.9100, -73.1180), LatLng(40.9130, -73.1230), LatLng(40.9145, -73.1200)),
            fetch(transit.getRouteDescription(2)))
        val buses = fetch(transit.getBusesInService())
        assertEquals(listOf("101", "102"), buses.map { it.id })
        assertEquals(listOf(7, 9), buses.map { it.driverID })
        assertNull(buses[0].eta)
        val atStop = fetch(transit.getBusesAtStop(3))
        assertEquals("Detoured", atStop.single { it.id == "102" }.eta!!.status)
        val bus = fetch(transit.getBusAtStop(3, 101))
        // These are two separate requests, so the times are compared with a 0.1 tolerance, and the
        // status may be either of the two moving states.
        assertEquals(atStop.single { it.id == "101" }.eta!!.time, bus.eta!!.time, 0.1f)
        assertTrue(bus.eta!!.status in listOf("Arriving", "Enroute"))
        val next = fetch(transit.getNextStops("101"))
        assertEquals(setOf(1, 2, 3), next.map { it.stopId }.toSet())
        // Next stops must arrive ordered by ETA, so sorting their times leaves the list unchanged.
        assertEquals(next.map { it.eta.time }.sorted(), next.map { it.eta.time })
        // The server dates the service level with the current day, so this compares it with
        // LocalDate.now() in ISO form.
        assertEquals(LocalDate.now().toString(), fetch(transit.getServiceLevelToday()).date)
        val announcements = fetch(transit.getAnnoucements())
        assertEquals(listOf(1, 2), announcements.map { it.routeId })
        assertEquals("Detour", announcements[0].type)
        val services = fetch(API.parkingAndServiceAPI.getServices())
        assertEquals(listOf(ServiceType.ZIPCAR, ServiceType.BIKESHARE, ServiceType.CHARGESTATION), services.map { it.type })
        assertEquals(NamedPoint("Library Lot", LatLng(40.9185, -73.1280)), services[0].locations[0])
        val zones = fetch(API.parkingAndServiceAPI.getZones())
        assertEquals(listOf(1, 2, 3), zones.map { it.id })
        assertEquals(listOf(2, 1, 1), zones.map { it.lots.size })
        assertTrue(zones[1].lots[0].isPaid)
        var failed = false
        // The two-callback enqueue must send this call to the failure handler; reaching the
        // success handler calls fail() and ends the test.
        transit.getStop(99).enqueue({ fail() }, { failed = true })
        await { failed }
    }
}
