/*
 * Binds each VotingModel to a row with a radio control and keeps a single choice in selectedId.
 * While answered is null, tapping a row stores its id and rebinds every row, so only the row with
 * that id is checked. Once answered is set, rows only display the stored answer as checked and
 * cannot be selected.
 */
package com.fenleren.compass.features.communication.voting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.entities.models.VotingModel
import kotlinx.android.synthetic.main.row_vote.view.*

class VotingAdapter(val list: List<VotingModel>, val answered: Int?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // -1 means no option has been selected yet
    var selectedId: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HolderView(
            LayoutInflater.from(parent.context).inflate(R.layout.row_vote, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HolderView) holder.bind(list[position])
    }

    inner class HolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: VotingModel) {
            // For example, tapping the row with id 7 sets selectedId to 7, and
            // notifyDataSetChanged unchecks the previously chosen row.
            if (answered == null) {
                itemView.rbCheck?.text = model.text
                itemView.rbCheck?.isChecked = selectedId == model.id
                itemView.setOnClickListener {
                    selectedId = model.id
                    notifyDataSetChanged()
                }
            } else {
                // answered is fixed for the adapter's lifetime, so every row takes this branch and
                // none gets a click listener.
                itemView.rbCheck?.text = model.text
                itemView.rbCheck?.isChecked = answered == model.id
            }
        }
    }
}
