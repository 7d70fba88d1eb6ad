/*
 * Feeds a RecyclerView from a caller-owned mutable list in which real entries are question-bank
 * rows and a null entry is a loading row. getItemViewType picks the row type from nullness, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills only item holders, so
 * loading rows stay as inflated. The paging helpers append pages and add or drop a trailing null,
 * each with its matching notify call, and row taps go back through OnQuestionBankClicked.
 */
package com.fenleren.compass.features.questionsBank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.core.Mutual.LoadingVh
import com.fenleren.entities.models.QuestionBankModel

/**
 * The list is kept by reference, so every change this adapter makes also shows in the caller's
 * list.
 */
class QuestionBankAdapter(
    private val list: MutableList<QuestionBankModel?>, val callBack: OnQuestionBankClicked
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // A null entry marks the loading footer row
    override fun getItemViewType(position: Int): Int {
        return if (list[position] != null) VIEW_ITEM else VIEW_PROG
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_ITEM -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_question_bank, parent, false)
                viewHolder = BankVh(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_loading, parent, false)
                viewHolder = LoadingVh(itemView)
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BankVh -> {
                holder.bind(list[position])
            }
        }
    }

    /**
     * A null page adds nothing. Inserts are reported from the old end: 10 rows plus 5 new ones
     * notify positions 10 to 14.
     */
    fun addMoreInList(listItems: List<QuestionBankModel>?) {
        listItems?.let {
            val oldSize = list.size
            list.addAll(it)
            this.notifyItemRangeInserted(oldSize, it.size)
        }
    }

    fun addLoadingFooter() {
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    /**
     * Removes whatever entry is last, so it must follow addLoadingFooter. After removal list.size
     * equals the removed index.
     */
    fun removeLoadingFooter() {
        val position: Int = list.size - 1
        list.removeAt(position)
        notifyItemRemoved(list.size)
    }

    fun removeFromList(position: Int) {
        list.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Sends no change notification, so the view is updated only when the caller triggers it.
     */
    fun clearData() {
        list.clear()
    }


    inner class BankVh(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: QuestionBankModel?) {
            // A null model binds nothing and sets no click listener.
            model?.let { data ->
                itemView.findViewById<TextView>(R.id.tvExamName)?.text = data.name
                itemView.findViewById<TextView>(R.id.tvExamDr)?.text = data.coachName
                itemView.findViewById<TextView>(R.id.tvExamDate)?.text = data.date
                itemView.setOnClickListener { callBack.onQuestionBankClicked(data) }
            }
        }

    }

    interface OnQuestionBankClicked {
        fun onQuestionBankClicked(model: QuestionBankModel)
    }

    companion object {
        private const val VIEW_PROG = 0
        private const val VIEW_ITEM = 1
    }
}
