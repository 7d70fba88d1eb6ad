/*
 * Binds a fixed list of VacationsModel items to row_vacations rows, one row per list element, each
 * showing that vacation's from and to dates.
 */
package com.fenleren.compass.features.trainingSchedule.blockDetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.entities.models.VacationsModel

class VacationAdapter(val list: List<VacationsModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_vacations, parent, false)
        return VacationHolderView(view)
    }

    override fun getItemCount(): Int = list.size

    /**
     * The safe cast skips binding for any holder that is not a VacationHolderView;
     * onCreateViewHolder only creates that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? VacationHolderView)?.bind(list[position])
    }

    inner class VacationHolderView(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * The safe calls leave a row's text unchanged if the row layout lacks either TextView.
         */
        fun bind(model: VacationsModel) {
            itemView.findViewById<TextView>(R.id.tvFromDate)?.text =
                model.fromDate

            itemView.findViewById<TextView>(R.id.tvToDate)?.text =
                model.toDate

        }
    }
}
