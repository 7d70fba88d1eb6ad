/*
 * Shows the answers of one question as selectable rows and records the choice in the shared
 * QuestionsModel. Each row is styled as selected or unselected from its answer's "answered" string
 * flag. Tapping a row changes those flags in place and then redraws the whole list, so the model,
 * not the views, holds the selection.
 */
package com.fenleren.compass.features.exams.liveExam

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.entities.models.AnswerModel
import com.fenleren.entities.models.QuestionsModel

/**
 * The adapter keeps a reference to the given model rather than a copy, so any other holder of the
 * same QuestionsModel sees the flags set by row taps.
 */
class AnswersAdapter(val questionsModel: QuestionsModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_answer, parent, false)
        return AnswersVh(v)
    }

    override fun getItemCount(): Int {
        // One row per answer, so an empty answers list shows no rows.
        return questionsModel.answers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds AnswersVh, so this branch runs for every row.
        when (holder) {
            is AnswersVh -> holder.bind(
                questionsModel.answers[position],
                position
            )
        }
    }

    inner class AnswersVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(answerModel: AnswerModel, position: Int) {
            // Labels are one-based: position 0 shows the answer_number string followed by " 1".
            itemView.findViewById<TextView>(R.id.tvAnswerNumber)?.text =
                itemView.context.getString(R.string.answer_number) + " " + (position + 1)
            itemView.findViewById<TextView>(R.id.tvAnswer)?.text = answerModel.name
            // Only the exact string "false" counts as unselected, and any other value is styled as
            // selected. Both branches set the background, both text colours and the radio button,
            // so a recycled row never keeps styling from the answer it showed before.
            if (answerModel.answered == "false") {
                itemView.findViewById<LinearLayout>(R.id.viewContent)?.setBackgroundResource(R.drawable.draw_answer_unselected)
                itemView.findViewById<TextView>(R.id.tvAnswerNumber)?.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.textBlackLight)
                )
                itemView.findViewById<TextView>(R.id.tvAnswer)?.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.textBlackLight)
                )
                itemView.findViewById<RadioButton>(R.id.rbCheck)?.isChecked = false
            } else {
                itemView.findViewById<LinearLayout>(R.id.viewContent)
                    ?.setBackgroundResource(R.drawable.draw_answer_selected)
                itemView.findViewById<TextView>(R.id.tvAnswerNumber)?.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.whiteUnChanged)
                )
                itemView.findViewById<TextView>(R.id.tvAnswer)?.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.whiteUnChanged)
                )
                itemView.findViewById<RadioButton>(R.id.rbCheck)?.isChecked = true
            }
            // Selecting an answer clears every other answer of the question
            itemView.setOnClickListener {
                for (answerItem in questionsModel.answers) {
                    answerItem.answered = "false"
                }
                // The position is captured at bind time; because the list is fully rebound after
                // each tap, every row's listener is set again with its current position.
                questionsModel.answers[position].answered = "true"
                // A full refresh is used because the previously selected row can be anywhere in
                // the list and must be restyled too.
                notifyDataSetChanged()
            }
        }
    }
}
