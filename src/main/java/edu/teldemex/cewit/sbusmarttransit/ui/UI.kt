/*
 * Keeps shared references to the main screen's views and wires up their behaviour: a bottom sheet
 * whose card list switches between routes, parking and services, a side drawer of external links,
 * an announcements popup and a step-by-step guided tour. The view fields start as null and must be
 * assigned before the init methods run, since those methods dereference them with !!.
 * initBottomDrawer must also run before any open, close or flip of the bottom sheet, because it is
 * the only place that sets bottomSheetBehavior. Route buttons, the popup and the tour all read
 * these same fields.
 */
package edu.teldemex.cewit.sbusmarttransit.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget

import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.R
import edu.teldemex.cewit.sbusmarttransit.api.API
import edu.teldemex.cewit.sbusmarttransit.helpers.IconHelper
import edu.teldemex.cewit.sbusmarttransit.ktExtentions.enqueue
import edu.teldemex.cewit.sbusmarttransit.managers.ParkingManager
import edu.teldemex.cewit.sbusmarttransit.managers.ServicesManager
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager
import edu.teldemex.cewit.sbusmarttransit.models.transit.Route
import edu.teldemex.cewit.sbusmarttransit.models.transit.ServiceLevel
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.ParkingCardAdapter
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.RouteCardAdapter
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.ServicesCardAdapter

import org.jetbrains.anko.browse

object UI {

    var root: View? = null
    var mapView: View? = null
    var leftDrawer: DrawerLayout? = null
    var announcementBtn: ImageButton? = null
    var serviceLevelText: TextView? = null
    /**
     * Maps a route id to its button so setRouteImages never adds a second button for the same
     * route.
     */
    val routeImgList = HashMap<Int, ImageButton>()
    var routeImagesView: LinearLayout? = null
    /**
     * Holds the announcements popup that is currently showing, so the next tap can dismiss it
     * before a new one is built.
     */
    var pop: PopupWindow? = null
    var menuBtn: ImageButton? = null
    var leftMenu: NavigationView? = null
    var cardList: RecyclerView? = null
    var bottomNav: BottomNavigationView? = null
    /**
     * Null until initBottomDrawer runs, so calling openBottomDrawer, closeBottomDrawer or
     * flipBottomDrawerState before then throws.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Each drawer helper returns true so callers such as flipBottomDrawerState can pass the result
     * straight back as a handled flag.
     */
    fun openSideDrawer(): Boolean {
        leftDrawer!!.openDrawer(Gravity.START)
        return true
    }

    fun closeSideDrawer(): Boolean {
        leftDrawer!!.closeDrawer(Gravity.START)
        return true
    }

    fun openBottomDrawer(): Boolean {
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        return true
    }

    fun closeBottomDrawer(): Boolean {
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        return true
    }

    /**
     * Tapping an already selected tab toggles the sheet. Selecting a tab expands the sheet and
     * swaps in a fresh adapter built from that manager's current list.
     */
    fun initBottomDrawer() {
        // Bottom Drawer
        bottomNav!!.setOnNavigationItemReselectedListener { flipBottomDrawerState() }
        bottomNav!!.setOnNavigationItemSelectedListener { item ->
            return@setOnNavigationItemSelectedListener when (item.itemId) {
                R.id.action_routes -> {
                    openBottomDrawer()
                    // A new adapter is made on each selection, so the cards show the list as it
                    // stands at tap time.
                    cardList!!.adapter = RouteCardAdapter(TransitManager.routes)
                    cardList!!.adapter.notifyDataSetChanged()
                    true
                }
                R.id.action_parking -> {
                    openBottomDrawer()
                    cardList!!.adapter = ParkingCardAdapter(ParkingManager.zones)
                    cardList!!.adapter.notifyDataSetChanged()
                    true
                }
                R.id.action_services -> {
                    openBottomDrawer()
                    cardList!!.adapter = ServicesCardAdapter(ServicesManager.services)
                    cardList!!.adapter.notifyDataSetChanged()
                    true
                }
                else -> false
            }
        }
        // BottomSheetBehavior.from throws unless the view is a CoordinatorLayout child that has a
        // bottom sheet behavior. The listeners above only fire after this assignment, because taps
        // can't arrive during this method.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(App.findViewById(R.id.linear_layout_bottom_sheet)!!)

        // Card list
        cardList!!.setHasFixedSize(true)
        cardList!!.layoutManager = LinearLayoutManager(App.context)
        // Starts with an empty route list, so the card list shows nothing until a tab is selected.
        cardList!!.adapter = RouteCardAdapter(ArrayList<Route>())
    }

    /**
     * Collapsed goes to expanded and expanded goes to collapsed. Any other state, such as dragging
     * or settling, falls through to collapsed.
     */
    internal fun flipBottomDrawerState(): Boolean {
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) return openBottomDrawer()
        if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) return closeBottomDrawer()
        return closeBottomDrawer()
    }

    @SuppressLint("SetTextI18n")
    fun setServiceLevelText(serviceLevel: ServiceLevel?) {
        // Kotlin string concatenation turns a null serviceLevel into the text "null". If the text
        // view is unset, nothing happens.
        serviceLevelText?.text = "Service Level: " + serviceLevel?.serviceLevel
    }

    fun setRouteImages(routes: List<Route>) {
        for (route in routes) {
            // Skips a route that already has a button; routes after it in the list are still added.
            if (routeImgList.containsKey(route.id)) continue
            // The view is inflated with no parent, so the layout params given to addView below
            // decide its size.
            val im = App.inflater!!.inflate(R.layout.route_img_btn, null) as ImageButton
            im.adjustViewBounds = true
            IconHelper.setRouteImg(route.routeImage, im)
            // The closest bus is looked up when the button is tapped, not when it is created, so
            // the marker reflects the bus positions at that moment.
            im.setOnClickListener { App.mainActivity?.onMarkerClick(TransitManager.busMarkers[TransitManager.getCloserBus(route)]) }
            // A weight of 1 on every button makes the route buttons share the row's width equally.
            routeImagesView!!.addView(im, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            routeImgList[route.id] = im
        }
    }

    /**
     * Each link item opens its page in a browser as a new task, and the Boolean that browse
     * returns becomes the listener's handled result.
     */
    fun initSideDrawer(context: Context) {
        // Side Drawer
        leftMenu!!.setNavigationItemSelectedListener { menuItem ->
            return@setNavigationItemSelectedListener when (menuItem.itemId) {
                R.id.suffolk_transit_button -> {
                    context.browse("http://www.sct-bus.org/bus_schedules.html", true)
                }
                R.id.lirr_schedule_button -> {
                    context.browse("http://lirr42.mta.info/", true)
                }
                R.id.transportation_button -> {
                    context.browse("http://www.teldemex.edu/commcms/transportation-and-parking/transportation/", true)
                }
                R.id.brv_button -> {
                    context.browse("http://www.teldemex.edu/commcms/transportation-and-parking/transportation/bus_sbu_transit/", true)
                }
                R.id.bnl_button -> {
                    context.browse("http://www.teldemex.edu/commcms/bnl/VanNew.html", true)
                }
                R.id.sbu_transit_button -> {
                    context.browse("http://www.teldemex.edu/commcms/transportation-and-parking/transportation/bus_sbu_transit/", true)
                }
                R.id.bike_button -> {
                    context.browse("http://www.teldemex.edu/commcms/transportation-and-parking/transportation/bicycling/", true)
                }
                R.id.ada_button -> {
                    context.browse("http://www.teldemex.edu/commcms/transportation-and-parking/transportation/special-transit-services", true)
                }
                // Collapses the bottom sheet and closes the side drawer, then restarts the tour
                // from its first step. runTour returns true, which marks the item as handled.
                R.id.tutorial_replay -> {
                    closeBottomDrawer()
                    closeSideDrawer()
                    runTour()
                }
                else -> false
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility", "PrivateResource", "SetTextI18n")
    fun initServiceBar() {
        // Side Drawer
        menuBtn!!.setOnClickListener { openSideDrawer() }

        // Service Bar
        // Service Card Popup
        announcementBtn!!.setOnClickListener {
            // Any popup already on screen is dismissed before the request is sent, so at most one
            // popup is tracked in pop.
            pop?.dismiss()
            // The popup is built inside the response callback. The layout is title, then one row
            // per announcement, then a close hint, so an empty list gives just the title and the
            // hint.
            API.smartTransitAPI.getAnnoucements().enqueue({ announcements ->
                val l = App.inflater!!.inflate(R.layout.announcements_popup, null) as LinearLayout

                // Add title
                val title = TextView(App.context)
                title.text = "Announcements"
                title.setTextColor(Color.BLACK)
                title.textSize = 20f
                title.setTypeface(null, Typeface.BOLD)
                title.gravity = Gravity.CENTER
                l.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

                // Add Announcements
                for (a in announcements) {
                    val v = App.inflater!!.inflate(R.layout.announcement, null)
                    val img = v.findViewById<ImageView>(R.id.announcement_img)
                    val txt = v.findViewById<TextView>(R.id.announcement_txt)
                    // Each row's image is set through the same helper the route buttons use, keyed
                    // by the announcement's image value.
                    IconHelper.setRouteImg(a.image, img)
                    txt.text = a.details
                    l.addView(v)
                }

                // Add close message
                val end = TextView(App.context)
                end.text = "Touch to close"
                end.setTextColor(App.getColorST(R.color.grey_400))
                end.textSize = 15f
                end.setTypeface(null, Typeface.ITALIC)
                end.gravity = Gravity.CENTER
                l.addView(end, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

                // Show the popup
                pop = PopupWindow(l, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                pop!!.animationStyle = R.style.Animation_AppCompat_DropDownUp
                pop!!.elevation = 10f
                // Touching anywhere on the popup's layout dismisses it.
                l.setOnClickListener {
                    announcementBtn!!.isEnabled = true
                    pop!!.dismiss()
                }
                // The popup is centred on the activity's root view, so mainActivity must be set by
                // the time the response arrives.
                pop!!.showAtLocation(App.mainActivity!!.rootView, Gravity.CENTER, 0, 0)
            })
        }
    }

    /**
     * Counts tour clicks. Values 0 to 4 choose the next highlighted view, and any larger value
     * hides the tour.
     */
    private var tourStep = 0
    /**
     * Each click on the showcase moves it to the next target. For example, runTour sets tourStep
     * to 0, so the first click shows the Routes step and sets tourStep to 1. The sixth click finds
     * tourStep at 5 and hides the showcase.
     */
    private fun nextShowCase(v: View) {
        when (tourStep) {
            0 -> {
                showcase!!.setContentTitle("Routes!"); showcase!!.setContentText("Touch here to enable/disable showing the route's line on the map"); showcase!!.setShowcase(ViewTarget(R.id.action_routes, App.mainActivity), true); } 1 -> { showcase!!.setContentTitle("Parking!"); showcase!!.setContentText("Touch here to enable/disable showing the parking lots on the map"); showcase!!.setShowcase(ViewTarget(R.id.action_parking, App.mainActivity), true); } 2 -> { showcase!!.setContentTitle("Services!"); showcase!!.setContentText("Touch here to enable/disable showing services on the map"); showcase!!.setShowcase(ViewTarget(R.id.action_services, App.mainActivity), true); } 3 -> { showcase!!.setContentTitle("Additional Transit Resources"); showcase!!.setContentText("You can find links to all your Stony Brook Transit needs in the menu"); showcase!!.setShowcase(ViewTarget(R.id.menu_btn, App.mainActivity), true); } 4 -> { showcase!!.setContentTitle("Announcements!"); showcase!!.setContentText("Touch to the view the current announcements"); showcase!!.setShowcase(ViewTarget(announcementBtn), true); } else -> showcase!!.hide()
        }
        // The counter keeps rising after the hide, so any later click on this showcase only calls
        // hide again.
        tourStep++
    }

    private var showcase: ShowcaseView? = null
    /**
     * Builds the first tour step on the route image row and sends every click to nextShowCase. The
     * counter is reset first, so a replay from the menu starts at the Routes step again. It
     * returns true so the side drawer's listener can use it as its handled result.
     */
    fun runTour(): Boolean {
        tourStep = 0
        showcase = ShowcaseView.Builder(App.mainActivity)
                .setTarget(ViewTarget(routeImagesView))
                .setContentTitle("Service Level!")
                .setContentText("Here you can see what routes are running right now\nTouch a route image to find a bus on that route")
                .hideOnTouchOutside()
                .setOnClickListener { v -> nextShowCase(v) }
                .withMaterialShowcase()
                .setStyle(R.style.TourTheme)
                .build()
        return true
    }
}
