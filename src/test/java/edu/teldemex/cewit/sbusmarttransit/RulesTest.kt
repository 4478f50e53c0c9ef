/*
 * Pins down small formatting and maths rules with hand-made inputs: how info windows word route
 * names and ETAs, and how lot info strings are assembled. It also covers how
 * IconHelper.adjustAlpha treats out-of-range factors, how closestTo breaks ties, and how the
 * spherical interpolator moves between points. The window tests still call start() so that markers
 * and routes exist for names to be looked up.
 */
package edu.teldemex.cewit.sbusmarttransit

import com.google.android.gms.maps.model.LatLng
import edu.teldemex.cewit.sbusmarttransit.helpers.IconHelper
import edu.teldemex.cewit.sbusmarttransit.helpers.LatLngInterpolator
import edu.teldemex.cewit.sbusmarttransit.managers.ParkingManager
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager
import edu.teldemex.cewit.sbusmarttransit.models.parking.Lot
import edu.teldemex.cewit.sbusmarttransit.models.transit.Bus
import edu.teldemex.cewit.sbusmarttransit.models.transit.Eta
import edu.teldemex.cewit.sbusmarttransit.models.transit.NextStop
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.MarkerInfoWindowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest : AppTestBase() {
    /**
     * Only the route and the ETA minutes vary; the other fields are fixed.
     */
    private fun bus(route: Int, minutes: Float) = Bus("9", null, 1, route, 0, LatLng(0.0, 0.0), Eta("Enroute", minutes))

    @Test
    fun stopWindowTrimsRouteNamesAndWordsEtas() {
        start()
        // Rows keep the list's order. Worked ETAs: 0.4 shows as "< 1 min", 1.9 as "1 min" (cut
        // down, not rounded) and 5.2 as "5 mins". "Outer Loop Route" is shown as "Outer Loop" in
        // this window.
        TransitManager.currentStopBuses = listOf(bus(2, 0.4f), bus(1, 1.9f), bus(1, 5.2f))
        val window = MarkerInfoWindowAdapter().getInfoContents(TransitManager.stopMarkers[3]!!)
        assertEquals(listOf("South Lot", "Inner Loop", "< 1 min", "Outer Loop", "1 min", "Outer Loop", "5 mins"), texts(window))
    }

    @Test
    fun busWindowGivesEachStatusItsPreposition() {
        start()
        // One next stop per status. Arriving takes "at", Enroute "to" and Departed "from".
        // Detoured gets a phrase and "--" in place of its time. Boarding gets no preposition,
        // which leaves two spaces before the stop name.
        TransitManager.currentNextStops = listOf(NextStop(1, Eta("Arriving", 0.5f)), NextStop(2, Eta("Enroute", 3f)),
            NextStop(3, Eta("Departed", 1f)), NextStop(1, Eta("Detoured", 4f)), NextStop(2, Eta("Boarding", 2f)))
        val window = MarkerInfoWindowAdapter().getInfoContents(TransitManager.busMarkers["101"]!!)
        assertEquals(listOf("Outer Loop Route", "Arriving at Library", "< 1 min", "Enroute to Hospital", "3 mins",
            "Departed from South Lot", "1 min", "Detoured - delayed arrival to Library", "--", "Boarding  Hospital", "2 mins"),
            texts(window))
    }

    @Test
    fun lotInfoGivesNameDaysHoursAndMetering() {
        // makeLotInfoString is private, so it is reached by reflection and invoked on the
        // ParkingManager object.
        val info = ParkingManager::class.java.getDeclaredMethod("makeLotInfoString", Lot::class.java).apply { isAccessible = true }
        // The three flags are checked by their combined effect. All false gives weekdays only,
        // followed by the hours. All true gives every day and the metering line in place of the
        // hours, even though the end time is null.
        assertEquals("Lot 11\nEnforced: M T W Th F\n7:00 AM - 4:00 PM",
            info.invoke(ParkingManager, Lot(11, "Lot 11", "7:00 AM", "4:00 PM", false, false, false, listOf())))
        assertEquals("Garage\nEnforced: Su M T W Th F Sa\nMetered during enforcement hours",
            info.invoke(ParkingManager, Lot(21, "Garage", "8:00 AM", null, true, true, true, listOf())))
    }

    @Test
    fun adjustAlphaReplacesAndClampsTheAlpha() {
        // The factor replaces the alpha rather than scaling it: 0.5 of 255 gives 0x7F. A factor of
        // -1 clamps to 0, and 2 clamps to 0xFF even though the input's alpha was 0x10.
        assertEquals(0x7F336699, IconHelper.adjustAlpha(0xFF336699.toInt(), 0.5f))
        assertEquals(0x00336699, IconHelper.adjustAlpha(0xFF336699.toInt(), -1f))
        assertEquals(0xFF336699.toInt(), IconHelper.adjustAlpha(0x10336699, 2f))
    }

    @Test
    fun closestToKeepsTheEarlierOfTwoTiesAndNoneOfNothing() {
        val a = LatLng(40.9, -73.1)
        val b = LatLng(40.9, -73.1)
        // a and b are equal but distinct objects, so === shows that the first of two equally near
        // points is kept.
        assertTrue(App.closestTo(LatLng(40.0, -73.0), listOf(a, b)) === a)
        assertNull(App.closestTo(a, listOf()))
    }

    @Test
    fun sphericalInterpolationFollowsTheGreatCircle() {
        val spherical = LatLngInterpolator.Spherical()
        val from = LatLng(40.0, -74.0)
        val to = LatLng(40.0, 20.0)
        // Fraction 0 gives the start point and fraction 1 the end point, within 1e-9 degrees.
        assertEquals(from.latitude, spherical.interpolate(0f, from, to).latitude, 1e-9)
        assertEquals(to.longitude, spherical.interpolate(1f, from, to).longitude, 1e-9)
        val middle = spherical.interpolate(0.5f, from, to)
        // Halfway between longitudes -74 and 20 is longitude -27. The great circle bows towards
        // the pole, so the midpoint lies above latitude 50, where a straight line would stay at
        // 40.
        assertEquals(-27.0, middle.longitude, 1e-9)
        assertTrue(middle.latitude > 50)
        // Equal points make sinAngle zero, so the straight-line branch returns the point
        // unchanged.
        assertEquals(from, spherical.interpolate(0.5f, from, from))
    }
}
