/*
 * Covers the transit side after a start: route buttons and cards for today's routes, drawing a
 * route and remembering that choice, and the stop and bus info windows. It also checks bus
 * movement between polls, the greying of routes that have no bus, and the route buttons that
 * centre the map on a bus. blue is route 1's colour in the fixtures, and grey is the colour of
 * stops outside any drawn route and of routes without a bus.
 */
package edu.teldemex.cewit.sbusmarttransit

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.widget.CheckBox
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager
import edu.teldemex.cewit.sbusmarttransit.models.transit.Route
import edu.teldemex.cewit.sbusmarttransit.ui.UI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TransitTest : AppTestBase() {
    private val blue = Color.parseColor("#1E88E5")
    private val grey = Color.parseColor("#9E9E9E")

    @Test
    fun todaysRoutesGetButtonsAndCards() {
        start()
        assertEquals(listOf(1, 2), UI.routeImgList.keys.sorted())
        assertEquals(2, UI.routeImagesView!!.childCount)
        // Passing a third route leaves both the map and the view with one entry per route passed.
        UI.setRouteImages(TransitManager.routes + Route(3, 1, "#FB8C00", "summer.png", "Summer Route"))
        assertEquals(listOf(1, 2, 3), UI.routeImgList.keys.sorted())
        assertEquals(3, UI.routeImagesView!!.childCount)
        // Route icons load asynchronously, so the test waits until the centre pixel of route 1's
        // button shows its colour.
        await { (UI.routeImgList[1]!!.drawable as? BitmapDrawable)?.bitmap?.getPixel(24, 24) == blue }
        idle()
        assertEquals(listOf("Outer Loop Route", "Inner Loop"), (0 until UI.cardList!!.childCount).map { texts(UI.cardList!!.getChildAt(it))[0] })
    }

    @Test
    fun checkingARouteDrawsItAndIsRemembered() {
        start()
        idle()
        val check = UI.cardList!!.getChildAt(0).findViewById<CheckBox>(R.id.card_chk)
        check.performClick()
        val line = map.polylines.single()
        assertEquals(blue, line.color)
        assertEquals(TransitManager.getRouteById(1).routeLine, line.points)
        // Drawing route 1 turns stops 1 to 3 blue and leaves stop 4 grey, as route 1's stop list
        // from the server gives. Unchecking the route greys them all.
        assertEquals(listOf(blue, blue, blue, grey), (1..4).map { colour(TransitManager.stopMarkers[it]!!) })
        check.performClick()
        assertTrue(map.polylines.isEmpty())
        assertEquals(List(4) { grey }, (1..4).map { colour(TransitManager.stopMarkers[it]!!) })
        // The route is checked again before a new start. The choice is saved, so after the restart
        // the route is drawn without a click.
        check.performClick()
        start()
        await { map.polylines.size == 1 }
        assertEquals(blue, map.polylines[0].color)
    }

    @Test
    fun tappingAStopListsItsBusesByEta() {
        start()
        val stop = TransitManager.stopMarkers[3]!!
        // onMarkerClick returns true for a stop. The marker turns dark red while it is selected,
        // and its window waits for the server's list of buses at that stop.
        assertTrue(activity.onMarkerClick(stop))
        await { stop.infoWindow != null }
        assertEquals(Color.parseColor("#990000"), colour(stop))
        val rows = texts(stop.infoWindow)
        assertEquals("South Lot", rows[0])
        assertEquals(listOf("Outer Loop", "Outer Loop"), listOf(rows[1], rows[3]))
        // ETAs come live from the server, so only their form is checked, along with their order by
        // time.
        listOf(rows[2], rows[4]).forEach { assertTrue(it, it.matches(Regex("< 1 min|1 min|\\d+ mins"))) }
        val etas = TransitManager.currentStopBuses!!.map { it.eta!!.time }
        assertEquals(etas.sorted(), etas)
        // Tapping empty map clears the current stop and turns its icon grey again.
        activity.onMapClick(LatLng(40.0, -73.0))
        assertNull(TransitManager.currentStop)
        assertEquals(grey, colour(stop))
    }

    @Test
    fun tappingABusShowsItsNextStops() {
        start()
        // The wait lasts until both bus icons are blue, which means their route colour has been
        // applied.
        await { TransitManager.busMarkers.values.all { colour(it) == blue } }
        val bus = TransitManager.busMarkers["101"]!!
        activity.onMarkerClick(bus)
        await { bus.infoWindow != null }
        val rows = texts(bus.infoWindow)
        // Seven rows: the route name, then a status line and a time for each of three next stops.
        assertEquals(7, rows.size)
        assertEquals("Outer Loop Route", rows[0])
        for (i in listOf(1, 3, 5)) {
            assertTrue(rows[i], rows[i].matches(Regex("(Arriving at|Enroute to) (Library|Hospital|South Lot)")))
            assertTrue(rows[i + 1], rows[i + 1].matches(Regex("< 1 min|1 min|\\d+ mins")))
        }
        val detoured = TransitManager.busMarkers["102"]!!
        activity.onMarkerClick(detoured)
        await { detoured.infoWindow != null }
        val detourRows = texts(detoured.infoWindow)
        // A detoured bus shows "--" in place of its time.
        assertTrue(detourRows[1], detourRows[1].startsWith("Detoured - delayed arrival to "))
        assertEquals("--", detourRows[2])
    }

    @Test
    fun pollsMoveBusesAndGreyRoutesWithoutOne() {
        start()
        val marker = TransitManager.busMarkers["101"]!!
        // The test waits first until the marker has caught up with the stored location, then until
        // a poll changes that location. With polling stopped, 1.1 s of looper time lets the move
        // animation finish.
        await { App.distanceBetweenLatLng(marker.position, TransitManager.getBusById("101").location) < 0.01f }
        val before = TransitManager.getBusById("101").location
        await { TransitManager.getBusById("101").location != before }
        TransitManager.scheduler.shutdownNow()
        idle(1100)
        val after = TransitManager.getBusById("101").location
        assertEquals(0f, App.distanceBetweenLatLng(after, marker.position), 0.01f)
        val from = Location("").apply { latitude = before.latitude; longitude = before.longitude }
        val to = Location("").apply { latitude = after.latitude; longitude = after.longitude }
        // The rotation is the bearing from the old location to the new one plus 45 degrees.
        assertEquals(from.bearingTo(to) + 45, marker.rotation, 0.01f)
        // Route 2 has no bus in service, so its button gets a colour filter and is not clickable.
        // Route 1's button stays plain and clickable.
        val empty = UI.routeImgList[2]!!
        assertNotNull(empty.colorFilter)
        assertFalse(empty.isClickable)
        assertNull(UI.routeImgList[1]!!.colorFilter)
        assertTrue(UI.routeImgList[1]!!.isClickable)
    }

    @Test
    fun aRouteButtonSelectsTheBusOfThatRouteNearestTheMapCentre() {
        start()
        for (id in listOf("101", "102")) {
            // Both buses run route 1. With the camera on one bus, the route 1 button picks that
            // bus as the nearest to the centre, moves the camera to its marker and opens its
            // window.
            map.moveCamera(CameraUpdateFactory.newLatLng(TransitManager.getBusById(id).location))
            val bus = TransitManager.busMarkers[id]!!
            UI.routeImgList[1]!!.performClick()
            assertEquals(bus.position, map.cameraPosition.target)
            await { bus.infoWindow != null }
            assertEquals("Outer Loop Route", texts(bus.infoWindow)[0])
        }
        // Route 2 has no bus, so its button leaves the camera where it was.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(40.0, -73.0)))
        UI.routeImgList[2]!!.performClick()
        assertEquals(LatLng(40.0, -73.0), map.cameraPosition.target)
    }
}
