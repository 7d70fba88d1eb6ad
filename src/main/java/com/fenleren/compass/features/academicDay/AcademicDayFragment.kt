/*
 * Shows one academic day. The fragment reads its AcademicDayModel from its arguments in onCreate,
 * then fills the date, title and DayView and wires the clicks in onViewCreated. Tapping the day
 * number or the title opens AcademicDayDetailsActivity for that day. Tapping an event in DayView
 * calls onClicked, which opens the lecture or exam details screen by the event's type. Every
 * navigation goes through the private startActivity helper, which passes the id as an Intent
 * extra.
 */
package com.fenleren.compass.features.academicDay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseFragment
import com.fenleren.compass.core.extentions.getDayWeekName
import com.fenleren.compass.features.exams.details.ExamDetailsActivity
import com.fenleren.compass.features.lecture.LectureDetailsActivity
import com.fenleren.compass.features.academicDay.details.AcademicDayDetailsActivity
import com.fenleren.entities.models.AcademicDayDetailsModel
import com.fenleren.entities.models.AcademicDayModel
import timber.log.Timber

// Starts activity T with the pairs as extras; values other than String, Int and Parcelable are skipped.
private inline fun <reified T : Activity> Context.startActivity(vararg pairs: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for (pair in pairs) {
        when (val second = pair.second) {
            is String -> intent.putExtra(pair.first, second)
            is Int -> intent.putExtra(pair.first, second)
            is Parcelable -> intent.putExtra(pair.first, second)
        }
    }
    // This call takes an Intent, so it resolves to the Context's own startActivity rather than
    // calling this helper again.
    startActivity(intent)
}

class AcademicDayFragment : BaseFragment(), DayView.OnDayViewClicked {

    override fun layoutRes() = R.layout.fragment_academic_day

    private var academicDayModel: AcademicDayModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, the model stays null, and init and clickers then set no
        // texts or day clicks.
        academicDayModel = arguments?.getParcelable("model")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        clickers()
    }

    private fun clickers() {
        academicDayModel?.let {
            Timber.e("sdf --> ${it.id}")
            requireView().findViewById<TextView>(R.id.tvDayNumber)?.setOnClickListener { _ ->
                context?.startActivity<AcademicDayDetailsActivity>("id" to it.id)
            }

            requireView().findViewById<TextView>(R.id.tvTitle)?.setOnClickListener { _ ->
                context?.startActivity<AcademicDayDetailsActivity>("id" to it.id)
            }
        }
    }

    private fun init() {
        academicDayModel?.let {
            requireView().findViewById<DayView>(R.id.viewDay)?.setData(it.timeTable)
            requireView().findViewById<TextView>(R.id.tvWeekName)?.text =
                it.date.getDayWeekName()
            // Takes the characters at indices 8 and 9 of the date string; a string shorter than
            // ten characters throws StringIndexOutOfBoundsException.
            requireView().findViewById<TextView>(R.id.tvDayNumber)?.text = it.date.substring(8, 10)
            requireView().findViewById<TextView>(R.id.tvDate)?.text = it.date
            requireView().findViewById<TextView>(R.id.tvTitle).text = it.name
        }
        // Registered even when the model is null, so event clicks still reach onClicked.
        requireView().findViewById<DayView>(R.id.viewDay)?.setOnEventClicked(this)
    }

    override fun onClicked(model: AcademicDayDetailsModel) {
        // Types other than "lecture" and "exam" are ignored.
        when (model.type) {
            "lecture" ->
                context?.startActivity<LectureDetailsActivity>("id" to model.id)
            "exam" ->
                context?.startActivity<ExamDetailsActivity>("id" to model.id)
        }
    }
}
