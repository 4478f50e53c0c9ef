package edu.teldemex.cewit.sbusmarttransit.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.squareup.picasso.Picasso
import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.R
import edu.teldemex.cewit.sbusmarttransit.models.services.ServiceType

/**
 * Icon Generator used to create Icons from a Raw Shape or
 * string representing a Bus Route.
 */
object IconHelper {

    /**
     * setRouteImg appends the name with no separator, so this URL must keep its trailing "/".
     */
    val IMG_URL: String = System.getProperty("routeicons.img_url", "http://service.example/images/medium_routeicons/")

    /**
     * @property BUS  there are circle with directional arrow .
     * @property STOP  entire circle.
     */
    enum class ST {
        BUS,
        STOP
    }

    /**
     * Constructs an icon (circle only).
     *
     * @param type
     *      If this is a STOP icon or a BUS icon.
     * @param color
     *      The color to be used for the fill.
     *
     * @return a BitmapDescriptor for the icon.
     */
    fun iconOf(type: ST, color: Int): BitmapDescriptor? {
        // Exhaustive over ST, so adding an ST value fails compilation until it gets a branch here.
        return when (type) {
            ST.STOP -> {
                drawCircle(color)
            }

             ST.BUS -> {
                drawCircleWithPoint(color)
             }
        }
    }

	/**
	 * Exhaustive over ServiceType, so a new service type needs an icon added here and in
	 * serviceIcon.
	 */
	fun serviceIconId(type: ServiceType): Int {
    	return when (type) {
    		ServiceType.BIKESHARE -> R.drawable.ic_directions_bike
			ServiceType.CHARGESTATION -> R.drawable.ic_charge
			ServiceType.ZIPCAR -> R.drawable.ic_zipcar
		}
	}

    /**
     * Draws a circle from the bitmap shape.
     *
     * @param color The fill color of the circle
     * @param radius The radius of the circle
     * @param borderColor The color for the border.
     *
     *
     * @return A BitmapDescriptor of the circle.
     */
    fun drawCircle(color: Int, radius: Float = 23f, borderColor: Int = Color.WHITE, borderSize: Float = 4f): BitmapDescriptor {
        // The 50x50 bitmap fits the default radius of 23 with a 2px margin: the centre is at 25
        // and the fill spans 2 to 48. The stroke is centred at radius 22 with width 4, so it spans
        // 1 to 49. A larger radius clips.
        var image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(image)
        var paint = Paint()
        paint.setColor(color)
        paint.setStyle(Paint.Style.FILL)
        paint.setAntiAlias(true)
        canvas.drawCircle(2+radius, 2+radius, radius, paint)

        paint.setColor(borderColor)
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeWidth(borderSize)
        canvas.drawCircle(2+radius, 2+radius, radius-1, paint)
        return BitmapDescriptorFactory.fromBitmap(image)
    }

    /**
     * Draws a circle with a point from the bitmap shape.
     *
     * @param color The fill color of the circle
     * @param radius The radius of the circle
     * @param borderColor The color for the border.
     *
     *
     * @return A BitmapDescriptor of the circle.
     */
    fun drawCircleWithPoint(color: Int, radius: Float = 23f, borderColor: Int = Color.BLACK, borderSize: Float = 5.2f): BitmapDescriptor {
        // The outer ring sits at radius+2 with a 5.2px stroke, so it reaches about 52.6. That is
        // why this bitmap is 55 rather than 50.
        var image = Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(image)
        var paint = Paint()
        paint.setAntiAlias(true)

        // outer border
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderSize
        canvas.drawCircle(radius+2, radius+2, radius+2, paint)

        // fills the top-left corner that forms the point
        paint.color = color
        paint.style = Paint.Style.FILL
        // This square fills the gap between the ring and the top-left corner, making the point.
        // MarkerAnimation adds 45 degrees to the bearing so that this corner faces the direction
        // of travel.
        canvas.drawRect(2f, 2f, radius, radius, paint)

        // interior circle
        paint.color = color
        paint.style = Paint.Style.FILL
        // The circle is drawn after the square so the two fills merge. Its radius of 22.3 reaches
        // the inner edge of the ring's stroke.
        canvas.drawCircle(radius+2.2f, radius+2.2f, radius-.7f, paint)

        // border lines along the edges of the point
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderSize
        // These two lines outline the top and left edges of the point, from the corner to
        // 10+radius (33px).
        canvas.drawLine(1.9f, 1.9f, 2f, 10+radius, paint)
        canvas.drawLine(2f, 2f, 10+radius, 2f, paint)
        return BitmapDescriptorFactory.fromBitmap(image)
    }






    /**
     * @param imgName
     *  the image name slug (we only have the name) to insert over text
     *
     * @param imgView the ImageView to use
     *
     * @param size
     *  the radius
     */
    fun setRouteImg(imgName: String, imgView: ImageView, size: Int = -1) {
        val imgUrl = "$IMG_URL$imgName"
        val picasso = Picasso.with(App.context)
        // Turned off so Picasso's debug source indicators are never drawn over route icons.
        picasso.setIndicatorsEnabled(false)
        picasso.load(imgUrl)
            .placeholder(R.drawable.ic_small_seawolf)
            .error(R.drawable.ic_missing)
            .into(imgView)
    }

    /**
     * Draws a Service icon base on the type.
     *
     * @param type
     *  the type of the service
     */
    fun serviceIcon(type: ServiceType): BitmapDescriptor? {
        return when (type) {
            ServiceType.BIKESHARE -> {
                BitmapDescriptorFactory.fromBitmap(App.drawableIdToBitmap(R.drawable.ic_directions_bike))
            }
            ServiceType.CHARGESTATION -> {
                BitmapDescriptorFactory.fromBitmap(App.drawableIdToBitmap(R.drawable.ic_charge))
            }
			ServiceType.ZIPCAR -> {
				BitmapDescriptorFactory.fromResource(serviceIconId(type))
			}
        }
    }

    /**
     * Adjusts the alpha on the color
     */
    fun adjustAlpha(color: Int, alphaP: Float): Int {
        var alpha = alphaP

        // The alpha is clamped to 0..1 so the shifted value stays inside the top byte.
        if (alpha < 0) {
            alpha = 0f
        } else if (alpha > 1) {
            alpha = 1f
        }

        // The old alpha byte is discarded and replaced. For example, 0xFF336699 with 0.5 gives
        // (255*0.5).toInt() = 127, so the result is 0x7F336699.
        val newColor = color and 0x00ffffff
        val alphaValue = (255 * alpha).toInt()
        return newColor or (alphaValue shl 24)
    }

}
