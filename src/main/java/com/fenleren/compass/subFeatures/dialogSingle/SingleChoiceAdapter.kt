/*
 * Shows each string of items as one row_single_choice row and passes taps to the OnSingleClicked
 * listener as a position into that same list.
 */
package com.fenleren.compass.subFeatures.dialogSingle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R

/**
 * One label a row; a tap reports the row's position.
 */
class SingleChoiceAdapter(private val items: MutableList<String>, private val listener: OnSingleClicked) :
    RecyclerView.Adapter<SingleChoiceAdapter.ViewHolder>() {

    interface OnSingleClicked {
        fun onClicked(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_single_choice, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvChoice).text = items[position]
        /**
         * The position is read when the tap happens, not when the row is bound, so a row that
         * moved since binding reports where it is now.
         */
        holder.itemView.setOnClickListener { listener.onClicked(holder.adapterPosition) }
    }

    override fun getItemCount() = items.size
}
