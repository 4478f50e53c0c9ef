/*
 * Lists Service entries as checkable cards, keyed by service type rather than by an id. Each bind
 * restores the saved check state from App, then attaches a new listener. That listener stores the
 * new state in App and has ServicesManager draw or clear the service's points on the map. Cards
 * reuse the route_card layout, so the holder looks up the same view ids that route cards use.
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
import edu.teldemex.cewit.sbusmarttransit.managers.ServicesManager
import edu.teldemex.cewit.sbusmarttransit.models.services.Service

class ServicesCardAdapter(var services: List<Service>): RecyclerView.Adapter<ServicesCardAdapter.ServicesViewHolder>() {
    override fun onBindViewHolder(holder: ServicesCardAdapter.ServicesViewHolder?, position: Int) {
        holder?.apply {
            // Saved state is keyed by type, so services that share a type share one checked flag.
            val checkedBefore = App.wasServiceChecked(services[position].type)

            serviceName.text = services[position].name
            // The icon is chosen from the service type, not from a per-item image.
            serviceImg.setImageResource(IconHelper.serviceIconId(services[position].type))

            // detach the listener of a recycled holder so restoring the state does not toggle another service
            serviceChk.setOnCheckedChangeListener(null)
            serviceChk.isChecked = checkedBefore
            // Setting isChecked above fired no callback because the listener was null at that
            // moment, so only later changes reach this block.
            serviceChk.setOnCheckedChangeListener { _, isChecked ->
                App.setServiceChecked(services[position].type, isChecked)
                if (isChecked){
                    ServicesManager.drawServicePoints(services[position])
                }else{
                    ServicesManager.clearServicePoints(services[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ServicesCardAdapter.ServicesViewHolder {
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.route_card, parent, false)
        return ServicesCardAdapter.ServicesViewHolder(view)
    }

    override fun getItemCount() = services.size

    class ServicesViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        internal var serviceName: TextView = itemView.findViewById(R.id.card_main_text)
        internal var serviceImg: ImageView = itemView.findViewById(R.id.card_img)
        internal var serviceChk: CheckBox = itemView.findViewById(R.id.card_chk)
    }
}
