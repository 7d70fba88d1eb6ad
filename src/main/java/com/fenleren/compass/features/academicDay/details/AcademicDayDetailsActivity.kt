/*
 * Shows the details of one academic day, loaded by the id passed in the launching intent. onCreate
 * reads the "id" extra and calls launching, which runs the request on the IO scope and returns to
 * the main scope with the result. On success the model is stored and updateUi fills the views from
 * it; controlViews is called before the request and controlViewsResponse after it. The rate button
 * opens EvaluateAcademicDayActivity with the same id and is visible only when canRate converts to
 * true.
 */
package com.fenleren.compass.features.academicDay.details

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Button
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.hideStatusBar
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.toBool
import com.fenleren.compass.core.extentions.getDayWeekName
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.visible
import com.fenleren.compass.features.academicDay.evaludate.EvaluateAcademicDayActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.AcademicDaysDetailsModel
import kotlinx.coroutines.launch

class AcademicDayDetailsActivity : BaseActivity() {


    override fun layoutResource(): Int = R.layout.activity_academic_day_details

    /**
     * Stays -1 when the intent has no "id" extra, and that value is still passed to the request.
     */
    private var id = -1
    /**
     * Set only on a successful fetch; until then updateUi returns without touching any view.
     */
    private var model: AcademicDaysDetailsModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        id = intent.getIntExtra("id", -1)
        launching()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onBackPressed() }
    }


    private fun launching() {
        scopeIO.launch {

            // This is posted to the main scope, so it may run after the request below has already
            // started.
            scopeMain.launch { controlViews() }
            val results = AccountUseCases().getAcademicDaysDetails(id)

            scopeMain.launch {
                when (results) {
                    is Results.Success -> {
                        model = results.value
                        updateUi()
                    }

                    else -> {
                    }
                }
                // Runs for every result, success or not, and on success it runs after updateUi.
                controlViewsResponse(results)
            }


        }
    }

    fun updateUi() {
        val model = model ?: return

        findViewById<RoundedImageView>(R.id.ivProfile)?.loadServerImage(model.userImage)

        findViewById<TextView>(R.id.tvName)?.apply { text = model.userName }


        findViewById<TextView>(R.id.tvDayWeek).apply {
            text = model.originDate.getDayWeekName()
        }

        findViewById<TextView>(R.id.tvDay).apply {
            // Characters 8 and 9 are taken as the day and 0 to 3 as the year, which fits a
            // yyyy-MM-dd prefix; a string under 10 characters throws here.
            text = model.originDate.substring(8, 10)
        }

        findViewById<TextView>(R.id.tvYear).apply {
            text = model.originDate.substring(0, 4)
        }
        findViewById<TextView>(R.id.tvExamTitle).apply { text = model.name }
        findViewById<TextView>(R.id.tvDrName).apply { text = model.coachName }
        findViewById<TextView>(R.id.tvTimeFromTo).apply { text = "${model.startTime} - ${model.endTime}" }

        findViewById<TextView>(R.id.tvDate).apply { text = model.date }

        findViewById<TextView>(R.id.tvCity).apply { text = model.city }
        findViewById<TextView>(R.id.tvAddress).apply { text = model.address }
        findViewById<TextView>(R.id.tvResponsible).apply { text = model.responsibleTraineeName }

        findViewById<TextView>(R.id.tvNotes).apply { text = model.notes }

        findViewById<TextView>(R.id.tvLevel).apply {
            // joinToString uses its default ", " separator, so levels named A and B show "A, B";
            // an empty list gives empty text.
            text = model.levels.joinToString { it.name }
        }

        if (model.canRate.toBool())
            findViewById<Button>(R.id.btnRateDay).visible()
        else
            findViewById<Button>(R.id.btnRateDay).gone()


        // The listener is set even when the button is gone, and it forwards the id the screen was
        // opened with, not a field of the model.
        findViewById<Button>(R.id.btnRateDay).setOnClickListener {
            startActivity(Intent(this, EvaluateAcademicDayActivity::class.java).apply {
                putExtra(
                    "id",
                    id
                )
            })
        }
    }
}
