/*
 * Turns each DashboardModel of the caller's list into an item_dashboard row showing its name,
 * result, open and close labels and market status. Each bind sets two listeners that hand the
 * model and its position to the caller's senddata: the whole row goes to Dashdata and the chart
 * text goes to Dashchart. getItemCount reads the list's size on each call.
 */
package com.valnotia.matkachartsapp.Dashboard.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valnotia.matkachartsapp.Dashboard.Model.DashboardModel
import com.valnotia.matkachartsapp.R

/**
 * The dashboard's game rows. A tap on a row and a tap on its chart control go back to the callback.
 */
class DashboardAdapter(
    private val context: Context,
    private val callback: senddata,
    private val list: ArrayList<DashboardModel>
) : RecyclerView.Adapter<DashboardAdapter.ViewHolder>() {

    interface senddata {
        fun Dashdata(itemviewmodel: DashboardModel, pos: Int)
        fun Dashchart(itemviewmodel: DashboardModel, pos: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val game_name: TextView = view.findViewById(R.id.game_name)
        val result: TextView = view.findViewById(R.id.result)
        val open_close_time: TextView = view.findViewById(R.id.open_close_time)
        val market_status: TextView = view.findViewById(R.id.market_status)
        val chart: TextView = view.findViewById(R.id.chart)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        holder.game_name.text = model.gamename
        holder.result.text = model.result
        // open_close takes two format arguments, filled in this order: opentime_label first,
        // closetime_label second.
        holder.open_close_time.text =
            context.getString(R.string.open_close, model.opentime_label, model.closetime_label)
        holder.market_status.text = model.market_status
        holder.itemView.setOnClickListener { callback.Dashdata(model, position) }
        // The chart view handles its own tap, so a tap on it reaches Dashchart only and never also
        // the row's Dashdata.
        holder.chart.setOnClickListener { callback.Dashchart(model, position) }
    }

    override fun getItemCount() = list.size
}
