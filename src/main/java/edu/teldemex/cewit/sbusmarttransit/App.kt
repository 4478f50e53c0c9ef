package edu.teldemex.cewit.sbusmarttransit

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

import edu.teldemex.cewit.sbusmarttransit.models.services.ServiceType

import kotlin.ReplaceWith

import org.jetbrains.anko.toast

/**
 * App acts as a singleton that is globally accessible throughout the application and maintained at all times.
 */
object App : Application()
{
    /**
     * Set in MapActivity.onCreate; every helper here that uses mainActivity!! throws if called
     * before then.
     */
    var mainActivity: MapActivity? = null
    var map: GoogleMap? = null
    var settings: SharedPreferences? = null
    var inflater: LayoutInflater? = null

    @Deprecated("Possible replacement with new subclassing", replaceWith = ReplaceWith("getResource"))
    fun getResourcesST(): Resources? = mainActivity?.applicationContext?.resources

    val context: Context? get() = mainActivity?.applicationContext

    /**
     *  Returns the hex value of an established color
     *
     *  @param colorId -> Int   Id of color to return
     */
    fun getColorST(colorId: Int): Int = ContextCompat.getColor(mainActivity!!.applicationContext, colorId)

    /**
     *  Convert from a drawable to a bitmap
     *
     *  @param drawableId -> Int     drawable to be converted
     */
    fun drawableIdToBitmap(drawableId: Int): Bitmap? = drawableToBitmap(mainActivity!!.getDrawable(drawableId))

    /**
     *   Creates a bitmap from a drawable
     *
     *   @param drawable -> Drawable     Drawable to be converted
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap?
    {
        if (drawable is BitmapDrawable)
        {
            // A BitmapDrawable that already holds a bitmap returns it directly instead of
            // redrawing it.
            if (drawable.bitmap != null) return drawable.bitmap
        }

        // Drawables without a fixed size, such as plain colors, report -1 here, and createBitmap
        // rejects a zero or negative size, so a 1x1 bitmap is used instead.
        val bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0)
        {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        else
        {
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        // Bounds must cover the whole canvas or draw() paints only part of the bitmap or nothing
        // at all.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    fun findViewById(id: Int): View? = mainActivity!!.findViewById(id)

    fun toast(msg: String) { mainActivity!!.toast(msg) }

    fun permittedCoarseLocation(): Boolean
    {
        val permission = ContextCompat.checkSelfPermission(mainActivity!!.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
        return permission == PackageManager.PERMISSION_GRANTED
    }

    fun permittedFineLocation(): Boolean
    {
        val permission = ContextCompat.checkSelfPermission(mainActivity!!.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
        return permission == PackageManager.PERMISSION_GRANTED
    }

    /**
     *   Returns the distance between two locations in the form of LatLng
     *
     *   @param p1 -> LatLng        first point to compute from
     *   @param p2 -> LatLng        second point to compute from
     */
    fun distanceBetweenLatLng(p1: LatLng, p2: LatLng): Float
    {
        val p1Loc = Location("p1")
        p1Loc.latitude = p1.latitude; p1Loc.longitude = p1.longitude

        val p2Loc = Location("p2")
        p2Loc.latitude = p2.latitude; p2Loc.longitude = p2.longitude

        // Result is in meters; the provider strings only label the two Location objects.
        return p1Loc.distanceTo(p2Loc)
    }

    /**
     *  Finds closest LatLng point based of list of points
     *
     *  @param point -> LatLng          current point
     *  @param listOfPoints -> List<LatLng>     list of points to compute from
     */
    fun closestTo(point: LatLng, listOfPoints: List<LatLng>): LatLng?
    {
        // The current closest point in reference to point
        var closestPoint: LatLng? = if (listOfPoints.isEmpty()) null else listOfPoints.first()
        // Current recorded distance
        var distance = Float.MAX_VALUE

        // Iterate through every `p` in `listOfPoints`
        listOfPoints.forEach {
            // Compute the distance from the `point` to `p`
            val newDistance = distanceBetweenLatLng(point, it)

            // If the new distance is smaller than the `distance`, we have a closer point.
            if (newDistance < distance)
            {
                // Strict < keeps the earlier point when two distances tie; an empty list skips the
                // loop and returns null.
                distance = newDistance
                closestPoint = it
            }
        }

        return closestPoint
    }

    /**
     * Keys are a prefix plus the id, e.g. route 3 is stored as "ROUTES_3"; the service key uses
     * ServiceType's string form. Until settings is assigned, every read returns false and every
     * write is dropped.
     */
    fun wasRouteChecked(routeId: Int): Boolean = settings?.getBoolean("ROUTES_$routeId", false) ?: false

    fun wasParkingZoneChecked(zoneId: Int): Boolean = settings?.getBoolean("ZONE_$zoneId", false) ?: false

    fun wasServiceChecked(serviceType: ServiceType): Boolean = settings?.getBoolean("SERVICE_$serviceType", false) ?: false

    /**
     * apply() commits in the background, but the next read in this process already sees the new
     * value.
     */
    fun setRouteChecked(routeId: Int, isChecked: Boolean) { settings?.edit()?.putBoolean("ROUTES_$routeId", isChecked)?.apply() }

    fun setParkingZoneChecked(zoneId: Int, isChecked: Boolean) { settings?.edit()?.putBoolean("ZONE_$zoneId", isChecked)?.apply() }

    fun setServiceChecked(serviceType: ServiceType, isChecked: Boolean) { settings?.edit()?.putBoolean("SERVICE_$serviceType", isChecked)?.apply() }

    fun hasTourGuidePlayed(): Boolean = settings?.getBoolean("TOUR_GUIDE", false) ?: false

    fun setTourGuidePlayed(played: Boolean) { settings?.edit()?.putBoolean("TOUR_GUIDE", played)?.apply() }
}
