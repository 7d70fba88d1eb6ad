/*
 * Shows a paged list of training groups as an accordion, with one adapter position stored as the
 * open row and a nested list of users inside each row. Null entries in the backing list are
 * loading-footer placeholders and get their own view type. Tapping a row header moves the open
 * position and rebinds the affected rows. Tapping a user in a nested list passes that user to the
 * callback given to the constructor. Paging code appends items and adds or removes the footer
 * through the helper methods, which change the shared list and notify the RecyclerView.
 */
package com.fenleren.compass.features.familyCare.structure

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.core.Mutual.LoadingVh
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.visible
import com.fenleren.entities.models.StructureUserModel
import com.fenleren.entities.models.TrainStructureModel
import kotlinx.android.synthetic.main.row_training_strucure.view.*

class TrainingStructureAdapter(
    private val list: MutableList<TrainStructureModel?>,
    val callBack: OnTrainingClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_ITEM = 1
        private const val VIEW_PROG = 0
    }

    interface OnTrainingClicked {
        fun onTrainingClicked(model: StructureUserModel)
    }


    // One pool is shared by the nested user lists of every row, so their item views can be reused
    // across rows.
    private val viewPool = RecyclerView.RecycledViewPool()
    // This is an adapter index, not an item identity. NO_POSITION (-1) means that no row is
    // expanded.
    var currentOpenPosition: Int = RecyclerView.NO_POSITION


    override fun getItemViewType(position: Int): Int {
        // A null entry is the loading footer added by addLoadingFooter.
        return if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == VIEW_ITEM) {
            StructureVh(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_training_strucure, parent, false)
            )
        } else {
            LoadingVh(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_loading, parent, false)
            )

        }

    }



    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // LoadingVh rows are left unbound.
        if (holder is StructureVh) {
            holder.bind(list[position], position)
        }
    }


    inner class StructureVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: TrainStructureModel?, position: Int) {
            // do binding and click events here
            if (model != null) {
                itemView.tvGroup?.text = model.name

                // The bind-time position is compared, so the open row is drawn in its expanded
                // style and the others collapsed.
                if (position == currentOpenPosition) {
                    itemView.viewContent?.setBackgroundColor(Color.parseColor("#5574F7"))
                    itemView.tvGroup?.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.cardBg)
                    )
                    itemView.ivArrow?.setImageResource(R.drawable.ic_keyboard_arrow_up)
                    itemView.rvStructureUsers?.visible()
                } else {
                    itemView.viewContent?.setBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.cardBg)
                    )
                    itemView.tvGroup?.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.textBlackDark)
                    )
                    itemView.ivArrow?.setImageResource(R.drawable.ic_keyboard_arrow_down)
                    itemView.rvStructureUsers?.gone()
                }

                // The listener captures the position from this bind. Each notifyItemChanged
                // rebinds the row and replaces the listener.
                itemView.viewContent?.setOnClickListener {
                    // Tapping the open row collapses it, leaving no row open.
                    if (currentOpenPosition == position) {
                        val last = currentOpenPosition
                        currentOpenPosition = RecyclerView.NO_POSITION
                        notifyItemChanged(last)

                    } else {
                        val previous = currentOpenPosition
                        currentOpenPosition = position
                        // previous may be NO_POSITION. For example, with row 2 open, tapping row 5
                        // rebinds rows 2 and 5.
                        notifyItemChanged(previous)
                        notifyItemChanged(currentOpenPosition)
                    }
                }

                val usersList = model.users

                // A new nested adapter is built on every bind from the model's users.
                val adapter = StructureUserAdapter(
                    usersList,
                    object : StructureUserAdapter.OnPeopleClicked {
                        override fun onPersonClicked(model: StructureUserModel) {
                            callBack.onTrainingClicked(model)

                        }
                    }
                )

                itemView.rvStructureUsers.apply {
                    layoutManager = LinearLayoutManager(itemView.context)
                    this?.adapter = adapter
                    setRecycledViewPool(viewPool)
                }
            }

        }
    }

    fun addMoreInList(listItems: List<TrainStructureModel>?) {
        listItems?.let {
            val size = list?.size
            list?.addAll(it)
            // The size taken before addAll is the first inserted index. For example, 10 existing
            // items plus 5 new ones notify the range 10 to 14.
            notifyItemRangeInserted(size!!, it.size)
        }

    }

    fun addLoadingFooter() {
        list?.add(null)
        // The footer always goes at the last index.
        notifyItemInserted(list!!.size - 1)

    }

    fun removeLoadingFooter() {
        // The footer is expected to be the last element. On an empty list, removeAt(-1) throws.
        val position = list.size - 1
        list?.removeAt(position)
        // After the removal, the new size equals the removed footer's index.
        notifyItemRemoved(list!!.size)

    }
    fun removeFromList(position: Int){
        list.removeAt(position)
        // A full refresh is used because every later position shifts down by one.
        notifyDataSetChanged()
    }

    fun clearData() {

        // No change notification is sent here.
        list?.clear()

    }


}
