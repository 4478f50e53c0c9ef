/*
 * Checks what a launch sets up: UI holds the activity's views, App.map is the activity's map, and
 * the camera opens on fixed coordinates at zoom 14. The activity also handles map and marker
 * clicks, and info windows come from MarkerInfoWindowAdapter. With no active network a toast warns
 * of it, and the guided tour shows on the first start but not on a second.
 */
package edu.teldemex.cewit.sbusmarttransit

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.maps.SupportMapFragment
import edu.teldemex.cewit.sbusmarttransit.ui.UI
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.MarkerInfoWindowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MapActivityTest : AppTestBase() {
    @Test
    fun startOpensTheMapOnCampusWarnsOfflineAndToursOnce() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
        // Clearing the active network before start() makes the launch see the device as offline.
        shadowOf(connectivity as ConnectivityManager).setActiveNetworkInfo(null)
        start()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        assertSame(fragment.view, UI.mapView)
        assertSame(activity.findViewById(R.id.left_drawer), UI.leftDrawer)
        assertSame(activity.findViewById(R.id.route_img_list), UI.routeImagesView)
        assertSame(activity.mMap, App.map)
        assertEquals(40.91451058453791, map.cameraPosition.target.latitude, 0.0)
        assertEquals(-73.12365688383579, map.cameraPosition.target.longitude, 0.0)
        assertEquals(14f, map.cameraPosition.zoom)
        assertSame(activity, map.onMapClickListener)
        assertSame(activity, map.onMarkerClickListener)
        assertTrue(map.infoWindowAdapter is MarkerInfoWindowAdapter)
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast())
        assertTrue(showcase()!!.isShowing)
        // The second start builds a new activity over the same saved preferences, so the tour must
        // not appear again.
        start()
        assertNull(showcase())
    }
}
