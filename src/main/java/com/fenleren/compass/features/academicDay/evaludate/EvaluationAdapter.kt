/*
 * Shows a list of evaluation questions in a RecyclerView and writes the user's input back into the
 * same list items. Each row shows either a star rating bar or a free-text field, depending on the
 * item's type. Listeners attached in bind capture the row's position and later write `answer` or
 * `stars` into `list[position]`. The caller's list therefore holds the collected answers.
 */
package com.fenleren.compass.features.academicDay.evaludate

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.visible
import com.fenleren.entities.models.EvaluationModel
import com.willy.ratingbar.BaseRatingBar
import com.willy.ratingbar.ScaleRatingBar

class EvaluationAdapter (val list :List<EvaluationModel>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return EvaluationHolderView(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_evaluate, parent, false)
            )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates EvaluationHolderView, so this check always passes
        // here.
        if (holder is EvaluationHolderView) holder.bind(list[position],position)
    }


    inner class EvaluationHolderView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Watcher added by the last bind, removed again when the holder is recycled
        private var answerWatcher: TextWatcher? = null

        fun bind(model: EvaluationModel,position: Int) {
            itemView.findViewById<TextView>(R.id.tvQuestion)?.text = model.question
            // Only the exact string "star" selects the rating bar. Any other type, including null,
            // shows the text field.
            if (model.type == "star") {
                itemView.findViewById<EditText>(R.id.etAnswers)?.gone()
                itemView.findViewById<ScaleRatingBar>(R.id.rbStarts)?.visible()
            } else {
                itemView.findViewById<EditText>(R.id.etAnswers)?.visible()
                itemView.findViewById<ScaleRatingBar>(R.id.rbStarts)?.gone()
            }

            val answers = itemView.findViewById<EditText>(R.id.etAnswers)
            if (answers != null) {
                // Drop the previous bind's watcher first, or a reused row would keep writing typed
                // text into the item it showed before; then show this item's own answer.
                answerWatcher?.let { answers.removeTextChangedListener(it) }
                // The text is set while no watcher is attached, so loading the stored answer does
                // not fire a write-back.
                answers.setText(model.answer)
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }


                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // `position` is the adapter position captured when this row was bound.
                        // Edits go to that item, not to whatever `model` might later refer to.
                        list[position].answer = s.toString()
                    }

                    override fun afterTextChanged(s: Editable) {

                    }
                }
                answers.addTextChangedListener(watcher)
                answerWatcher = watcher
            }


            itemView.findViewById<ScaleRatingBar>(R.id.rbStarts)
                ?.setOnRatingChangeListener(object : BaseRatingBar.OnRatingChangeListener {
                    override fun onRatingChange(
                        ratingBar: BaseRatingBar?,
                        rating: Float,
                        fromUser: Boolean
                    ) {
                        // The rating is stored as the Float the bar reports, e.g. 3.5 for a
                        // half-filled fourth star if the bar allows half steps.
                        list[position].stars = rating
                    }

                })
            // The stored rating is applied after the listener is set. If the bar reports this
            // change, the listener writes the same value back to the item.
            itemView.findViewById<ScaleRatingBar>(R.id.rbStarts)?.rating = model.stars

        }

    }
}
