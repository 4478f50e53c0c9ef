/*
 * Shows parking zones as checkbox cards in a RecyclerView, each card holding the zone type and a
 * color swatch. The checked state lives in App, keyed by zone id, so binding restores it and
 * toggling stores it. Each toggle then draws or clears that zone through ParkingManager.
 */
package edu.teldemex.cewit.sbusmarttransit.ui.adapters

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import edu.teldemex.cewit.sbusmarttransit.App
import edu.teldemex.cewit.sbusmarttransit.R
import edu.teldemex.cewit.sbusmarttransit.managers.ParkingManager
import edu.teldemex.cewit.sbusmarttransit.models.parking.Zone

class ParkingCardAdapter(var zones: List<Zone>) : RecyclerView.Adapter<ParkingCardAdapter.ZoneViewHolder>() {

    override fun onBindViewHolder(holder: ZoneViewHolder?, position: Int) {
        if (holder != null) {
            val checkedBefore = App.wasParkingZoneChecked(zones[position].id)
            holder.zoneName.text = zones[position].zoneType
            // parseColor throws IllegalArgumentException when zoneColor is not a color string it
            // accepts, such as "#RRGGBB".
            holder.zoneImg.setBackgroundColor(Color.parseColor(zones[position].zoneColor))
            // detach the listener of a recycled holder so restoring the state does not toggle another zone
            holder.zoneChk.setOnCheckedChangeListener(null)
            holder.zoneChk.isChecked = checkedBefore
            // Each toggle stores the new state in App before drawing the zone when checked or
            // clearing it when unchecked.
            holder.zoneChk.setOnCheckedChangeListener { _, isChecked ->
                App.setParkingZoneChecked(zones[position].id, isChecked)
                if (isChecked) {
                    ParkingManager.drawZone(zones[position])
                } else {
                    ParkingManager.clearZone(zones[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ZoneViewHolder {
        // Reuses the route_card layout, which must contain the card_main_text, card_img and
        // card_chk views that ZoneViewHolder looks up.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.route_card, parent, false)
        return ZoneViewHolder(view)
    }

    override fun getItemCount(): Int {
        return zones.size
    }

    class ZoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var zoneName: TextView = itemView.findViewById(R.id.card_main_text)
        internal var zoneImg: ImageView = itemView.findViewById(R.id.card_img)
        internal var zoneChk: CheckBox = itemView.findViewById(R.id.card_chk)
    }
}
