/*
 * Shows one exam's details, loaded by the integer id passed in the launching intent under "id".
 * onCreate reads the id and calls launching, which fetches the details on the IO scope and hands
 * the result back to the main scope. On success the shared model field is set and updateUi copies
 * it into the layout, so updateUi does nothing until a fetch has succeeded. From there the start
 * button opens LiveExamActivity with the same id and the model.
 */
package com.fenleren.compass.features.exams.details

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.getDayWeekName
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.hideStatusBar
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.features.exams.liveExam.LiveExamActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.ExamDetailsModel

import kotlinx.coroutines.launch

class ExamDetailsActivity : BaseActivity() {

    var model:ExamDetailsModel? =null
    /**
     * Stays -1 when the intent has no "id" extra, and that value is still sent to the fetch.
     */
    var examId=-1
    override fun layoutResource(): Int {
        return R.layout.activity_exam_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        examId = intent.getIntExtra("id",-1)
        launching()

        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Each call, including retries from the try-again button, runs a new fetch. controlViews runs
     * on the main scope before the request, and controlViewsResponse runs after it for success and
     * failure alike.
     */
    private fun launching() {
        scopeIO.launch {
            scopeMain.launch {
                this@ExamDetailsActivity.controlViews()
            }
            val response = AccountUseCases().getExamDetails(examId)

            scopeMain.launch {
                if (response is Results.Success)
                {
                    model = response.value
                    updateUi()
                }
                this@ExamDetailsActivity.controlViewsResponse(response)
            }
        }

        // Setting this listener again on each call replaces the previous one, so one tap starts
        // only one fetch.
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            launching()
        }
    }

    fun updateUi() {

        model?.let { model->
            findViewById<RoundedImageView>(R.id.ivProfile)?.let {
                it.loadServerImage(model.userImage)
            }
            findViewById<TextView>(R.id.tvName)?.text = model.userName

            // originDate is expected as "yyyy-MM-dd..."
            findViewById<TextView>(R.id.tvDayWeek).text = model.originDate.getDayWeekName()
            // substring uses end-exclusive indices: 8 until 10 gives the two day digits and 0
            // until 4 the four year digits. A string shorter than 10 characters throws here.
            findViewById<TextView>(R.id.tvDay).text = model.originDate.substring(8,10)
            findViewById<TextView>(R.id.tvYear).text = model.originDate.substring(0,4)

            findViewById<TextView>(R.id.tvExamTitle).text = model.name
            findViewById<TextView>(R.id.tvDrName).text = model.coachName
            findViewById<TextView>(R.id.tvTimeFromTo).text = model.startTime+" - "+ model.endTime
            findViewById<TextView>(R.id.tvDate).text = model.date
            findViewById<TextView>(R.id.tvCity).text = model.city
            findViewById<TextView>(R.id.tvAddress).text = model.address
            findViewById<TextView>(R.id.tvLevel).text = model.levels.joinToString {
                it.name
            }
            findViewById<TextView>(R.id.tvExamMinutes).text = model.duration+" "+getString(R.string.minutes)

            // The start button stays visible only when activateExam is not "no" and finishExam is
            // not 1. Otherwise it is hidden, though its click listener is still set below.
            if (model.activateExam=="no")
            {
                findViewById<Button>(R.id.btnStartExam).gone()
            }
            else{
                if (model.finishExam==1)
                {
                    findViewById<Button>(R.id.btnStartExam).gone()
                }
            }

            findViewById<Button>(R.id.btnStartExam).setOnClickListener {
                val i = Intent(this,LiveExamActivity::class.java)
                // The whole model is sent as well as the id, so ExamDetailsModel must be a type
                // that an intent extra can hold.
                i.putExtra("id",model.id)
                i.putExtra("model",model)
                startActivity(i)
            }
        }
    }
}
