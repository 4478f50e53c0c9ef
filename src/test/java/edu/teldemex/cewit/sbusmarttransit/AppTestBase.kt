package edu.teldemex.cewit.sbusmarttransit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.amlcurran.showcaseview.ShowcaseView
import com.google.android.gms.maps.model.Marker
import edu.teldemex.cewit.sbusmarttransit.managers.ParkingManager
import edu.teldemex.cewit.sbusmarttransit.managers.ServicesManager
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager
import edu.teldemex.cewit.sbusmarttransit.ui.UI
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.ReplacementServer
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Starts MapActivity as the launcher does, against the replacement server, and waits for its data.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {
    companion object {
        val server by lazy { ReplacementServer.start().pointAppHere() }
    }

    lateinit var activity: MapActivity
    val map get() = App.map!!

    /** The app's singletons outlive an activity; a new start here begins from empty, as a new process would. */
    fun start(): MapActivity {
        server
        TransitManager.scheduler.shutdownNow()
        TransitManager.scheduler = Executors.newSingleThreadScheduledExecutor()
        listOf(TransitManager.routes, TransitManager.stops, TransitManager.buses).forEach { it.clear() }
        listOf(TransitManager.busMarkers, TransitManager.stopMarkers, TransitManager.currentlyDrawnLines, UI.routeImgList,
            ParkingManager.drawnLots, ServicesManager.drawnPoints, ServicesManager.serviceDrawn).forEach { it.clear() }
        TransitManager.currentStop = null
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        activity = Robolectric.buildActivity(MapActivity::class.java, launch).setup().get()
        await {
            TransitManager.routes.size == 2 && TransitManager.routes.all { it.routeLine.isNotEmpty() && it.stopIdList.isNotEmpty() } &&
                TransitManager.stopMarkers.size == 4 && TransitManager.busMarkers.size == 2 &&
                TransitManager.serviceLevel != null && ParkingManager.zones.isNotEmpty() && ServicesManager.services.isNotEmpty()
        }
        return activity
    }

    /** Runs the main looper until the condition holds, as responses arrive from the server. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** Lets animations finish; a drawn frame lets views that scroll while drawn (the drawer) settle. */
    fun idle(millis: Long = 1000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        frame()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Draws the activity's window into a bitmap. */
    fun frame(): Bitmap {
        val root = activity.window.decorView
        return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    /** The texts of a view tree, depth first. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The newest tour on the screen. */
    fun showcase() = showcases(activity.window.decorView).lastOrNull()

    private fun showcases(view: View): List<ShowcaseView> = when (view) {
        is ShowcaseView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { showcases(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The colour at the centre of a marker's icon. */
    fun colour(marker: Marker) = marker.icon.bitmap.getPixel(25, 25)

    @After
    fun stopPolling() {
        TransitManager.scheduler.shutdownNow()
    }
}
