/*
 * Exercises App's helpers after a normal start: distance and nearest-point maths,
 * drawable-to-bitmap conversion, and location permission checks driven through Robolectric's
 * shadow application. It also checks the route, zone and service choices that are stored in the
 * ST_PREFS shared preferences.
 */
package edu.teldemex.cewit.sbusmarttransit

import android.Manifest
import android.content.Context
import com.google.android.gms.maps.model.LatLng
import edu.teldemex.cewit.sbusmarttransit.models.services.ServiceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AppHelpersTest : AppTestBase() {
    @Test
    fun helpersMeasureConvertCheckPermissionsAndSaveChoices() {
        start()
        // One degree of longitude at the equator is about 111.3 km, so distances are in metres;
        // the tolerance is one metre.
        assertEquals(111319.5f, App.distanceBetweenLatLng(LatLng(0.0, 0.0), LatLng(0.0, 1.0)), 1f)
        val near = LatLng(40.9146, -73.1237)
        assertEquals(near, App.closestTo(LatLng(40.9145, -73.1236), listOf(LatLng(40.0, -73.0), near)))
        assertEquals(0xFFFFA000.toInt(), App.drawableIdToBitmap(R.drawable.ic_charge)!!.getPixel(24, 24))
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(activity.application).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(App.permittedFineLocation())
        assertFalse(App.permittedCoarseLocation())
        App.setRouteChecked(3, true)
        App.setParkingZoneChecked(2, true)
        App.setServiceChecked(ServiceType.BIKESHARE, true)
        assertTrue(App.wasRouteChecked(3) && App.wasParkingZoneChecked(2) && App.wasServiceChecked(ServiceType.BIKESHARE))
        assertFalse(App.wasRouteChecked(2) || App.wasParkingZoneChecked(3) || App.wasServiceChecked(ServiceType.ZIPCAR))
        val saved = activity.getSharedPreferences("ST_PREFS", Context.MODE_PRIVATE).all
        // Each choice is saved under a prefix plus its id or enum name. TOUR_GUIDE is the only
        // other key present after start().
        assertEquals(setOf("ROUTES_3", "ZONE_2", "SERVICE_BIKESHARE", "TOUR_GUIDE"), saved.keys)
        App.setRouteChecked(3, false)
        assertFalse(App.wasRouteChecked(3))
    }
}
