/*
 * Lists the answers of one exam-bank question as rows built from the row_answer layout.
 * getItemCount and onBindViewHolder both read the answers list of the question passed in.
 * AnswersBankVh.bind fills one row from the answer at that position and styles it as selected or
 * unselected from the answer's status text.
 */
package com.fenleren.compass.features.questionsBank.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.entities.models.AnswerBankModel
import com.fenleren.entities.models.ExamBankQuestionsModel

class AnswersBankAdapter(
    private val questionsModel: ExamBankQuestionsModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class AnswersBankVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Rows are numbered from one, so position 0 shows the answer_number text followed by 1.
         * The null-safe calls skip any view the row layout lacks.
         */
        fun bind(answerModel: AnswerBankModel, position: Int) {
            itemView.findViewById<TextView>(R.id.tvAnswerNumber)?.text =
                "${itemView.context.getString(R.string.answer_number)} ${position + 1}"
            itemView.findViewById<TextView>(R.id.tvAnswer)?.text = answerModel.name

            // Only a status equal to the text "false" gets the unselected look, and any other
            // value, such as "true", gets the selected one. Both branches set the background, both
            // text colors and the radio button, so a recycled row never keeps the styling of an
            // answer it showed before.
            if (answerModel.status == false.toString()) {
                itemView.findViewById<LinearLayout>(R.id.viewContent)
                    ?.setBackgroundResource(R.drawable.draw_answer_unselected)
                itemView.findViewById<TextView>(R.id.tvAnswerNumber)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.textBlackLight))
                itemView.findViewById<TextView>(R.id.tvAnswer)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.textBlackLight))
                itemView.findViewById<RadioButton>(R.id.rbCheck)
                    ?.isChecked = false
            } else {
                itemView.findViewById<LinearLayout>(R.id.viewContent)
                    ?.setBackgroundResource(R.drawable.draw_answer_selected)
                itemView.findViewById<TextView>(R.id.tvAnswerNumber)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.whiteUnChanged))
                itemView.findViewById<TextView>(R.id.tvAnswer)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.whiteUnChanged))
                itemView.findViewById<RadioButton>(R.id.rbCheck)
                    ?.isChecked = true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AnswersBankVh(
            LayoutInflater.from(parent.context).inflate(R.layout.row_answer, parent, false)
        )
    }

    override fun getItemCount(): Int = questionsModel.answers.size

    /**
     * The safe cast skips any holder that is not an AnswersBankVh, though onCreateViewHolder only
     * creates that kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? AnswersBankVh)?.bind(
            questionsModel.answers[position],
            position
        )
    }
}
