/*
 * Binds a mutable list of courses to a RecyclerView: a null entry is drawn as a loading row and
 * any other entry as a course row. The owner supplies and shares the list. The add and remove
 * methods change it in place and send the matching insert or remove notifications. Clicking a
 * course row hands its model to the OnCoursesClicked callback.
 */
package com.fenleren.compass.features.courses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.core.Mutual.LoadingVh
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.entities.models.CoursesModel
import kotlinx.android.synthetic.main.row_courses.view.*

class CoursesAdapter(
    private val list: MutableList<CoursesModel?>,
    internal val callBack: OnCoursesClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnCoursesClicked {
        fun onCourseClicked(model: CoursesModel)
    }

    companion object {
        private const val VIEW_ITEM = 1
        private const val VIEW_PROG = 0

    }

    override fun getItemViewType(position: Int): Int {
        // A null entry maps to VIEW_PROG, which onCreateViewHolder turns into a LoadingVh.
        return if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType != VIEW_ITEM)
            LoadingVh(
                LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
            ) else CoursesVh(
            LayoutInflater.from(parent.context).inflate(R.layout.row_courses, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // LoadingVh rows are left unbound.
        when (holder) {
            is CoursesVh -> {
                holder.bind(list[position])
            }
        }
    }

    fun addMoreInList(listItems: List<CoursesModel>?) {
        if (listItems != null) {
            // With 10 rows and 5 new ones, positions 10 to 14 are reported as inserted; a null
            // list changes nothing.
            val lastIndex = list.size
            list.addAll(listItems)
            this.notifyItemRangeInserted(lastIndex, listItems.size)
        }
    }

    fun addLoadingFooter() {
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    fun removeLoadingFooter() {
        // Expects the last entry to be the footer; on an empty list the index is -1 and removeAt
        // throws.
        val index = list.size - 1
        list.removeAt(index)
        // After removal list.size equals the removed index: 11 rows shrink to 10 and position 10
        // is reported.
        notifyItemRemoved(list.size)
    }


    fun removeFromList(position: Int) {
        list.removeAt(position)
        notifyDataSetChanged()
    }

    // Sends no notification, so the caller has to refresh or reattach the adapter itself.
    fun clearData() {
        list.clear()
    }


    inner class CoursesVh(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(model: CoursesModel?) {
            // Nothing is bound for a null model.
            if (model != null) {
                itemView.tvTitle?.text = model.title
                itemView.tvDateTime?.text = "${model.date} . ${model.time}"
                itemView.tvLocation?.text = model.address
                itemView.ivCover?.loadServerImage(model.image)

                // The click hands back the same model that was bound to this row.
                itemView.setOnClickListener { callBack.onCourseClicked(model) }
            }
        }
    }

}
