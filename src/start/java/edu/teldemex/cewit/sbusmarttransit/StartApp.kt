package edu.teldemex.cewit.sbusmarttransit

import android.graphics.Bitmap
import android.widget.TextView
import edu.teldemex.cewit.sbusmarttransit.managers.MarkerType
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager
import edu.teldemex.cewit.sbusmarttransit.ui.UI
import org.junit.Test
import java.io.File

/**
 * The start command (see README): MapActivity launched under Robolectric against the replacement
 * server; it prints what the screen holds and saves a picture of the window to target/screen.png.
 */
class StartApp : AppTestBase() {
    @Test
    fun launch() {
        start()
        // Two polls, two seconds apart, move the buses.
        repeat(50) {
            idle(100)
            Thread.sleep(100)
        }
        val names = TransitManager.routes.associate { it.id to it.routeName }
        println("Route buttons: " + UI.routeImgList.entries.joinToString { (id, button) ->
            names[id] + (if (button.isClickable) "" else " (no bus)") })
        println((activity.findViewById(R.id.service_level_text) as TextView).text)
        val markers = map.markers.groupingBy { (it.tag as Map<*, *>)["type"] }.eachCount()
        println("Stop markers: ${markers[MarkerType.STOP]}, " +
            "bus markers: ${markers[MarkerType.BUS]}, " +
            "route cards: ${UI.cardList!!.adapter.itemCount}")
        TransitManager.busMarkers.forEach { (id, marker) -> println("Bus $id at ${marker.position}") }
        val file = File("target/screen.png")
        file.outputStream().use { frame().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture of the screen: ${file.absolutePath}")
    }
}
