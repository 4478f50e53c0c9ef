/*
 * Runs the main map screen and wires it into the global App object. onCreate sets up crash
 * reporting, loads the layout, hands this activity, the preferences and an inflater to App, and
 * asks the map fragment for its map. When onMapReady fires, it stores the map, binds the UI views,
 * initializes the transit, parking and service managers, registers the click handlers, centers the
 * camera and starts polling. Map and marker taps close the bottom drawer and are routed to the
 * managers. Code that dereferences mMap with !! depends on onMapReady having already run.
 */
package edu.teldemex.cewit.sbusmarttransit

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import android.net.ConnectivityManager

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import edu.teldemex.cewit.sbusmarttransit.managers.MarkerType
import edu.teldemex.cewit.sbusmarttransit.managers.ParkingManager
import edu.teldemex.cewit.sbusmarttransit.managers.ServicesManager
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager
import edu.teldemex.cewit.sbusmarttransit.ui.UI
import edu.teldemex.cewit.sbusmarttransit.ui.adapters.MarkerInfoWindowAdapter

import io.fabric.sdk.android.Fabric

import org.jetbrains.anko.AnkoLogger

class MapActivity: FragmentActivity(), OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, AnkoLogger
{
    var mMap: GoogleMap? = null
    var rootView: CoordinatorLayout? = null
    // File name for the shared preferences where App keeps the route, zone, service and tour-guide
    // flags.
    val PREFS_NAME = "ST_PREFS"

    // Camera target for centerOnStony, also compared exactly against the camera position in
    // onBackPressed.
    private val teldeMex = LatLng(40.91451058453791, -73.12365688383579)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        
        Crashlytics.Builder().core(CrashlyticsCore.Builder().disabled(false).build()).build()
        Fabric.with(this, Crashlytics())

        GoogleApiClient.OnConnectionFailedListener {
            GoogleApiAvailability.getInstance().getErrorDialog(this, 0, 0)
        }

        setContentView(R.layout.left_drawer_menu)
        rootView = findViewById(R.id.main_layout)
        // App's helpers read settings and mainActivity, many through !!, so both are assigned here
        // before any manager or UI code can call them.
        App.settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        App.mainActivity = this
        App.inflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        UI.mapView = mapFragment.view

        if (!isNetworkAvailable())
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show()
        // Setup continues asynchronously in onMapReady once the map is available; the
        // missing-network toast does not stop it.
        mapFragment.getMapAsync(this)

    }
    
    override fun onMapReady(googleMap: GoogleMap)
    {
        App.map = googleMap
        mMap = googleMap
        // The my-location layer is turned on only if fine location was already granted; nothing
        // here asks the user for it.
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)

        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            googleMap.isMyLocationEnabled = true
        }

        googleMap.uiSettings.isMyLocationButtonEnabled = false
        // UI views are assigned before any manager is initialized, and polling starts only after
        // every manager is set up.
        initUI()
        TransitManager.initRoutes()
        TransitManager.initStops()
        TransitManager.initBuses()
        TransitManager.initServiceLevel()
        ParkingManager.initParkingLots()
        ServicesManager.initServices()

        googleMap.setOnMapClickListener(this)
        googleMap.setOnMarkerClickListener(this)
        googleMap.setInfoWindowAdapter(MarkerInfoWindowAdapter())

        centerOnStony()
        TransitManager.startPoll()

        // The tour plays once: the flag is saved as true right after it starts, so later launches
        // skip it.
        if (!App.hasTourGuidePlayed())
        {
            UI.runTour()
            App.setTourGuidePlayed(true)
        }
    }

    override fun onMapClick(point: LatLng?)
    {
        UI.closeBottomDrawer()
        TransitManager.unselectCurrentStop()
        ParkingManager.intersectsLot(point!!)
    }

    override fun onMarkerClick(marker: Marker?): Boolean
    {
        UI.closeBottomDrawer()
        // Returning true below consumes the tap, so the map's default marker behaviour does not
        // run and the camera is moved explicitly instead.
        if (marker == null) return false

        // Markers without a tag map, such as the parking lot marker, and types with no branch get
        // no handler but still have the camera moved to them.
        when((marker.tag as? HashMap<*,*>)?.get("type"))
        {
            MarkerType.BUS -> TransitManager.onBusClick(marker)
            MarkerType.STOP -> TransitManager.onStopClick(marker)
            MarkerType.SERVICE -> ServicesManager.onServiceClick(marker)
        }

        mMap?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
        return true
    }

    // Back presses unwind in order: an open side drawer first, then an expanded bottom sheet, then
    // an off-center camera, and only then the default exit.
    override fun onBackPressed()
    {
        if (UI.leftDrawer!!.isDrawerOpen(Gravity.START)) UI.closeSideDrawer()
        else if (UI.bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) UI.closeBottomDrawer()
        else
        {
            // The coordinates are compared exactly, so even a tiny pan away from the target makes
            // back re-center instead of leaving.
            val cameraPos = mMap!!.cameraPosition.target
            // If current camera position is not Stony Brook, reset it
            if (cameraPos.latitude != teldeMex.latitude || cameraPos.longitude != teldeMex.longitude)
                centerOnStony()
            else
                super.onBackPressed()
        }
    }

    private fun initUI()
    {
        UI.root = findViewById(R.id.left_drawer)

        UI.leftDrawer = findViewById(R.id.left_drawer)
        UI.leftMenu = findViewById(R.id.navigation)
        UI.bottomNav = findViewById(R.id.bottom_nav)

        UI.cardList = findViewById(R.id.card_list)

        UI.menuBtn = findViewById(R.id.menu_btn)
        UI.announcementBtn = findViewById(R.id.announcement_btn)
        UI.routeImagesView = findViewById(R.id.route_img_list)
        UI.serviceLevelText = findViewById(R.id.service_level_text)

        UI.initSideDrawer(applicationContext)
        UI.initServiceBar()
        UI.initBottomDrawer()

    }

    // Builds a camera position at the target with zoom 14 and applies it to the map, then hides
    // the compass.
    private fun centerOnStony()
    {
        // Center over the stony brook campus & zooms into it
        val cameraPos = CameraPosition.Builder().target(teldeMex).zoom(14f).build()
        mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPos))
        mMap!!.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPos))
        mMap!!.uiSettings.isCompassEnabled = false
    }

    // A null active network, for example in airplane mode, yields false, as does a network that is
    // not yet connected.
    private fun isNetworkAvailable(): Boolean = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected ?: false
}
