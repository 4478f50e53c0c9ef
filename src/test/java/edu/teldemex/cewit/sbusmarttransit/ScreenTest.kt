/*
 * Drives the screen's controls after a start and checks what each one changes: the service-level
 * line, the parking and services tabs with their cards, checkboxes, polygons and markers, and the
 * announcements popup. It also covers the side menu's links and tour replay, the guided tour's
 * steps, and the order in which Back closes things. card reads the card list's child views, so an
 * index refers to a shown card, not an adapter position.
 */
package edu.teldemex.cewit.sbusmarttransit

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.BottomSheetBehavior
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import com.github.amlcurran.showcaseview.targets.ViewTarget
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import edu.teldemex.cewit.sbusmarttransit.managers.MarkerType
import edu.teldemex.cewit.sbusmarttransit.managers.ParkingManager
import edu.teldemex.cewit.sbusmarttransit.ui.UI
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.ParkingCardAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.DayOfWeek
import java.time.LocalDate

class ScreenTest : AppTestBase() {
    private fun tab(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling draws a frame, so the bottom sheet finishes moving before any cards are read.
        idle()
    }

    private fun card(index: Int) = UI.cardList!!.getChildAt(index)

    @Test
    fun serviceLevelIsShown() {
        start()
        // The expected text depends on the day the test runs: Saturday and Sunday give Weekend,
        // and other days give Weekday.
        val weekend = LocalDate.now().dayOfWeek in listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
        assertEquals("Service Level: " + if (weekend) "Weekend" else "Weekday", texts(UI.serviceLevelText)[0])
    }

    @Test
    fun parkingZonesDrawLotsAndTappingALotMarksIt() {
        start()
        tab(R.id.action_parking)
        assertEquals(2, UI.cardList!!.adapter.itemCount)
        assertEquals(listOf("Faculty/Staff", "Visitor"), (0..1).map { texts(card(it))[0] })
        // A zone's colour is the background of its card's image.
        assertEquals(0xFFE53935.toInt(), (card(0).findViewById<ImageView>(R.id.card_img).background as ColorDrawable).color)
        card(0).findViewById<CheckBox>(R.id.card_chk).performClick()
        assertEquals(1, map.polygons.size)
        val adapter = UI.cardList!!.adapter as ParkingCardAdapter
        // Rebinding the same holder to position 1, then back to 0, imitates recycling. It must not
        // add a polygon, and the later click on card 0 must still clear the map.
        val recycled = UI.cardList!!.getChildViewHolder(card(0)) as ParkingCardAdapter.ZoneViewHolder
        adapter.onBindViewHolder(recycled, 1)
        assertEquals(1, map.polygons.size)
        adapter.onBindViewHolder(recycled, 0)
        // A tap inside a drawn lot places ParkingManager.lotMarker at the tapped point. A click on
        // that marker is handled (it returns true), and a tap far away removes it.
        activity.onMapClick(LatLng(40.9155, -73.1250))
        val lotMarker = ParkingManager.lotMarker!!
        assertTrue(lotMarker in map.markers)
        assertEquals(LatLng(40.9155, -73.1250), lotMarker.position)
        assertTrue(activity.onMarkerClick(lotMarker))
        activity.onMapClick(LatLng(40.9000, -73.1000))
        assertFalse(lotMarker in map.markers)
        card(0).findViewById<CheckBox>(R.id.card_chk).performClick()
        assertTrue(map.polygons.isEmpty())
    }

    @Test
    fun servicesShowMarkersWithTitles() {
        start()
        tab(R.id.action_services)
        assertEquals(listOf("Zipcar", "Bike Share", "Charging Stations"), (0..2).map { texts(card(it))[0] })
        assertEquals(R.drawable.ic_directions_bike,
            shadowOf(card(1).findViewById<ImageView>(R.id.card_img).drawable).createdFromResId)
        card(0).findViewById<CheckBox>(R.id.card_chk).performClick()
        // Each marker's tag is a map whose type entry separates service points from stops and
        // buses.
        val points = map.markers.filter { (it.tag as Map<*, *>)["type"] == MarkerType.SERVICE }
        assertEquals(listOf("Library Lot", "Hospital Garage"), points.map { it.title })
        // Clicking a service marker opens an info window that holds only its title.
        activity.onMarkerClick(points[0])
        assertEquals(listOf("Library Lot"), texts(points[0].infoWindow))
        card(0).findViewById<CheckBox>(R.id.card_chk).performClick()
        assertTrue(map.markers.none { it in points })
    }

    @Test
    fun announcementsOpenInAPopupThatCloses() {
        start()
        UI.announcementBtn!!.performClick()
        // The popup opens only once the announcements response arrives, hence the wait.
        await { UI.pop?.isShowing == true }
        val popup = UI.pop!!.contentView as LinearLayout
        // There is one line per announcement between the header and the close hint, and a click on
        // the content closes the popup.
        assertEquals(listOf("Announcements", "Outer Loop buses detour around the Hospital loop.",
            "Inner Loop runs every 15 minutes.", "Touch to close"), texts(popup))
        popup.performClick()
        assertFalse(UI.pop!!.isShowing)
    }

    @Test
    fun sideMenuLinksOpenTheBrowserAndReplayRunsTheTour() {
        start()
        // The tour shown on the first start is hidden so that it does not cover the menu.
        showcase()!!.hide()
        UI.menuBtn!!.performClick()
        idle()
        assertTrue(UI.leftDrawer!!.isDrawerOpen(Gravity.START))
        val links = mapOf(R.id.suffolk_transit_button to "http://www.sct-bus.org/bus_schedules.html",
            R.id.lirr_schedule_button to "http://lirr42.mta.info/",
            R.id.transportation_button to "http://www.teldemex.edu/commcms/transportation-and-parking/transportation/",
            R.id.brv_button to "http://www.teldemex.edu/commcms/transportation-and-parking/transportation/bus_sbu_transit/",
            R.id.bnl_button to "http://www.teldemex.edu/commcms/bnl/VanNew.html",
            R.id.sbu_transit_button to "http://www.teldemex.edu/commcms/transportation-and-parking/transportation/bus_sbu_transit/",
            R.id.bike_button to "http://www.teldemex.edu/commcms/transportation-and-parking/transportation/bicycling/",
            R.id.ada_button to "http://www.teldemex.edu/commcms/transportation-and-parking/transportation/special-transit-services")
        for ((item, url) in links) {
            // performIdentifierAction returns true when an item handles the id. Each link item
            // must start a view intent for its address.
            assertTrue(UI.leftMenu!!.menu.performIdentifierAction(item, 0))
            val intent = shadowOf(activity.application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        // Opening the bottom drawer first shows that tour replay collapses the sheet as well as
        // closing the side drawer.
        UI.openBottomDrawer()
        idle()
        UI.leftMenu!!.menu.performIdentifierAction(R.id.tutorial_replay, 0)
        idle()
        assertFalse(UI.leftDrawer!!.isDrawerOpen(Gravity.START))
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, UI.bottomSheetBehavior!!.state)
        assertTrue(showcase()!!.isShowing)
    }

    @Test
    fun theTourStepsThroughTheScreenThenHides() {
        start()
        val tour = showcase()!!
        idle()
        for (id in listOf(R.id.action_routes, R.id.action_parking, R.id.action_services, R.id.menu_btn, R.id.announcement_btn)) {
            // Each press of the tour's button moves the highlight to the next control, in this
            // order: the routes, parking and services tabs, the menu button, then the announcement
            // button. The expected centre is the one ViewTarget computes for that view.
            tour.findViewById<Button>(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick()
            idle()
            val point = ViewTarget(activity.findViewById(id)).point
            assertEquals(point.x to point.y, tour.showcaseX to tour.showcaseY)
        }
        // One more press after the last step hides the tour.
        tour.findViewById<Button>(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick()
        idle()
        assertFalse(tour.isShowing)
    }

    @Test
    fun backClosesDrawerThenSheetThenRecentresThenLeaves() {
        start()
        UI.openSideDrawer()
        idle()
        activity.onBackPressed()
        idle()
        assertFalse(UI.leftDrawer!!.isDrawerOpen(Gravity.START))
        // Back first closed the side drawer. A tab tap expands the sheet and Back collapses it,
        // while tapping the same tab twice opens the sheet and collapses it again.
        tab(R.id.action_parking)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, UI.bottomSheetBehavior!!.state)
        activity.onBackPressed()
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, UI.bottomSheetBehavior!!.state)
        tab(R.id.action_parking)
        tab(R.id.action_parking)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, UI.bottomSheetBehavior!!.state)
        // With the drawer and the sheet closed, Back recentres an off-centre camera on the start
        // point instead of leaving. Only when the camera is already centred does Back finish the
        // activity.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(40.9, -73.1)))
        activity.onBackPressed()
        assertEquals(40.91451058453791, map.cameraPosition.target.latitude, 0.0)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
