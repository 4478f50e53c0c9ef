/*
 * Shows each Route as a card with a name, an icon and a checkbox in a RecyclerView, and ties the
 * checkbox to the map. Each bind reads the saved checked flag from App before rewiring the
 * listener. Toggling the box writes the flag back to App and has TransitManager draw or clear that
 * route. The check state therefore lives in App, not in the recycled views.
 */
package edu.teldemex.cewit.sbusmarttransit.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.R
import edu.teldemex.cewit.sbusmarttransit.helpers.IconHelper
import edu.teldemex.cewit.sbusmarttransit.managers.TransitManager
import edu.teldemex.cewit.sbusmarttransit.models.transit.Route

class RouteCardAdapter(var routes: List<Route>): RecyclerView.Adapter<RouteCardAdapter.RouteViewHolder>(){

    override fun onBindViewHolder(holder: RouteViewHolder?, position: Int) {
        holder?.apply {
            // Read before the listener is swapped, so the box shows the state App saved for this
            // route rather than whatever the recycled view last displayed.
            val checkedBefore = App.wasRouteChecked(routes[position].id)

            routeName.text = routes[position].routeName
            IconHelper.setRouteImg(routes[position].routeImage, routeImg)

            // detach the listener of a recycled holder so restoring the state does not toggle another route
            routeChk.setOnCheckedChangeListener(null)
            routeChk.isChecked = checkedBefore
            // Only changes made after this point reach the callback, since setting isChecked above
            // ran with no listener attached; true draws the route and false clears it.
            routeChk.setOnCheckedChangeListener { _, isChecked ->
                App.setRouteChecked(routes[position].id, isChecked)
                if (isChecked){
                    TransitManager.drawRoute(routes[position])
                }else{
                    TransitManager.clearRoute(routes[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RouteViewHolder {
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.route_card, parent, false)
        return RouteViewHolder(view)
    }

    override fun getItemCount() = routes.size

    class RouteViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        internal var routeName: TextView = itemView.findViewById(R.id.card_main_text)
        internal var routeImg: ImageView = itemView.findViewById(R.id.card_img)
        internal var routeChk: CheckBox = itemView.findViewById(R.id.card_chk)
    }
}
