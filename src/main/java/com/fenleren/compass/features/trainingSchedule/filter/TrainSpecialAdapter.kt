/*
 * Shows specializations as chips and keeps a set of the ids the user has toggled on. A click on a
 * chip adds or removes its id in selectionSet and then rebinds every row, so each chip redraws
 * from the set. A selected chip gets a copy of the selected background tinted with the model's
 * colour, and an unselected chip gets the plain unselected background. The screen that owns the
 * adapter reads selectionSet directly when it saves the filter.
 */
package com.fenleren.compass.features.trainingSchedule.filter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.entities.models.SpecializationModel

class TrainSpecialAdapter(
    private val list: List<SpecializationModel>,
    var selectionSet: MutableSet<Int> = mutableSetOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HolderView(LayoutInflater.from(parent.context).inflate(R.layout.row_train_special,
                                                                      parent,
                                                                      false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is left unbound.
        if (holder is HolderView)
            holder.bind(list[position])
    }

    inner class HolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(specializationModel: SpecializationModel) {
            val specialId = specializationModel.id

            // The !! throws if the drawable resource cannot be loaded. Mutated, so this chip's tint
            // does not change the other chips that share the resource.
            val selectedBackground: Drawable =
                AppCompatResources.getDrawable(itemView.context, R.drawable.draw_special_selected)!!.mutate()

            DrawableCompat.wrap(selectedBackground).also {
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // parse, which fails the bind.
                DrawableCompat.setTint(it, Color.parseColor(specializationModel.color))
            }

            // The listener is set again on each bind, so a recycled view always toggles the id of
            // the model it currently shows.
            itemView.setOnClickListener {
                if (selectionSet.contains(specialId)) selectionSet.remove(specialId)
                else selectionSet.add(specialId)
                // Rebinds every row rather than just this one, which is simple but redraws the
                // whole list for one click.
                notifyDataSetChanged()
            }

            itemView.findViewById<TextView>(R.id.tvSpecial)?.apply {
                text = specializationModel.shortcut
                if (selectionSet.contains(specialId)) {
                    setTextColor(ContextCompat.getColor(context, R.color.whiteUnChanged))
                    background = selectedBackground
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.textGray))
                    setBackgroundResource(R.drawable.draw_special_unselected)
                }
            }
        }
    }
}
