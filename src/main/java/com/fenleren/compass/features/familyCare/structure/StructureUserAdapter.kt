/*
 * Shows the given StructureUserModel list as rows inflated from row_training_user, each with the
 * model's name, and passes a tapped row's model to the OnPeopleClicked callback. Row count and
 * content come straight from the list passed in, looked up by position on each bind.
 */
package com.fenleren.compass.features.familyCare.structure

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.entities.models.StructureUserModel

class StructureUserAdapter(
    private val list: List<StructureUserModel>, private val callback: OnPeopleClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnPeopleClicked {
        fun onPersonClicked(model: StructureUserModel)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return StructureUserVh(
            inflater.inflate(
                R.layout.row_training_user,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? StructureUserVh)?.bind(list[position])
    }

    inner class StructureUserVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: StructureUserModel) {
            // If the layout has no tvPeopleName view, the safe call skips setting the name.
            val tvName = itemView.findViewById<TextView>(R.id.tvPeopleName)
            tvName?.text = model.name
            // The listener is set again on every bind, so a recycled row reports the model it now
            // shows.
            itemView.setOnClickListener {
                callback.onPersonClicked(model)
            }
        }
    }
}
