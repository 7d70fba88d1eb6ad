/*
 * Feeds a RecyclerView from a shared mutable list in which a null entry stands for a loading row
 * at the end. Paging code appends pages with addMoreInList and brackets each load with
 * addLoadingFooter and removeLoadingFooter, while tapped rows pass their model to the
 * OnNotificationClicked callback.
 */
package com.fenleren.compass.features.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.compass.core.Mutual.LoadingVh
import com.fenleren.entities.models.NotificationsModel

/**
 * The list is held by reference, so changes made here are seen by whoever passed it in.
 */
class NotificationsAdapter(private val list: MutableList<NotificationsModel?>, val callBack : OnNotificationClicked) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_ITEM = 1
        private const val VIEW_PROG = 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null slot selects the loading row type; any other entry is a notification row.
        return if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_ITEM)
            NotificationsVh(LayoutInflater.from(parent.context).inflate(R.layout.row_notification, parent, false))
        else
            LoadingVh(LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (holder is NotificationsVh) {
            holder.bind(list[position])
        }
    }

    fun addMoreInList(listItems: List<NotificationsModel>?) {
        listItems?.let {
            // With 10 rows shown and 5 added, positions 10 to 14 are announced; a null page is
            // ignored.
            val positionStart = list.size
            list.addAll(it)
            notifyItemRangeInserted(positionStart, it.size)
        }
    }

    fun addLoadingFooter() {
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    fun removeLoadingFooter() {
        list.removeAt(list.size - 1)
        // After removal the size equals the footer's old index, so 11 rows become 10 and position
        // 10 is reported removed.
        notifyItemRemoved(list.size)
    }

    fun removeFromList(position: Int) {
        list.removeAt(position)
        notifyDataSetChanged()
    }

    fun clearData() {
        list.clear()
    }

    interface OnNotificationClicked {
        fun onNotificationClicked(model: NotificationsModel)
    }

    inner class NotificationsVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(model: NotificationsModel?) {
            model?.let {
                itemView.findViewById<TextView>(R.id.tvTitle)?.text = model.title
                itemView.findViewById<TextView>(R.id.tvDetails)?.text = model.message
                itemView.setOnClickListener {
                    callBack.onNotificationClicked(model)
                }
            }
        }
    }
}
