/*
 * Shows the details of one training block, picked by the "event_id" intent extra. onCreate reads
 * that id and starts launching, which fetches the block on the IO scope and then posts back to the
 * main scope. On success the result is stored in model before updateUi copies it into the views.
 * When approved vacations are present, they are passed to VacationAdapter and shown as a list.
 */
package com.fenleren.compass.features.trainingSchedule.blockDetails

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.getDayWeekName
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.hideStatusBar
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.visible
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.BlockDetailsModel

import kotlinx.coroutines.launch

class BlockDetailsActivity : BaseActivity() {

    /**
     * Stays -1 when the intent has no "event_id" extra, and is then still sent to the fetch as is.
     */
    private var eventId: Long = -1
    private var model: BlockDetailsModel? = null

    override fun layoutResource(): Int = R.layout.activity_block_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()

        eventId = intent.getLongExtra("event_id", -1)
        launching()

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }

    }

    private fun launching() {
        // The request runs on the IO scope, while every view change is posted to scopeMain, so
        // views are only touched from main-scope coroutines.
        scopeIO.launch {
            scopeMain.launch {
                this@BlockDetailsActivity.controlViews()
            }

            // eventId is narrowed to Int for this call.
            val result = AccountUseCases().getBlockDetails(eventId.toInt())
            scopeMain.launch {
                // Only a Success changes the screen; any other result leaves model and the views
                // as they were.
                when (result) {
                    is Results.Success -> {
                        // model must be set before updateUi, because updateUi reads the field
                        // rather than taking a parameter.
                        model = result.value
                        updateUi()
                    }

                    else -> {

                    }
                }
                // Called for every result, success or not, after the success branch has filled the
                // views.
                this@BlockDetailsActivity.controlViewsResponse(result)
            }
        }

        // Each call of launching sets this listener again, replacing the previous one, so a retry
        // repeats the whole fetch with the same eventId.
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            launching()
        }

    }

    private fun updateUi() {
        // Does nothing while model is null, that is, before any successful fetch.
        model?.let { data ->
            findViewById<RoundedImageView>(R.id.ivProfile)?.apply {
                loadServerImage(data.userImage)
            }

            findViewById<TextView>(R.id.tvName)?.apply {
                text = data.userName
            }

            findViewById<TextView>(R.id.tvDayWeek).text = data.fromDate.getDayWeekName()
            // Fixed slices of fromDate: characters 8 to 9 give the day and 0 to 3 the year, so
            // fromDate must have at least 10 characters or substring throws.
            findViewById<TextView>(R.id.tvDay).text = data.fromDate.substring(8, 10)
            findViewById<TextView>(R.id.tvYear).text = data.fromDate.substring(0, 4)
            findViewById<TextView>(R.id.tvExamTitle).text = data.specializationName
            findViewById<TextView>(R.id.tvDrName).text = data.coachName
            findViewById<TextView>(R.id.tvTimeFromTo).text = data.fromTime + " - " + data.toTime
            findViewById<TextView>(R.id.tvDate).text = data.fromDate + " - " + data.toDate
            findViewById<TextView>(R.id.tvCity).text = data.city
            findViewById<TextView>(R.id.tvAddress).text = data.locationDetails
            findViewById<TextView>(R.id.tvNotes).text = data.notes
            findViewById<TextView>(R.id.tvLevel).text = data.trainingLevelName
            // The vacations section is hidden when the list is empty and otherwise shown as a
            // vertical list.
            if (data.vacationsApproved.isEmpty()) {
                findViewById<LinearLayout>(R.id.viewVacations).gone()
            } else {
                findViewById<LinearLayout>(R.id.viewVacations).visible()
                findViewById<RecyclerView>(R.id.rvVacations).layoutManager = LinearLayoutManager(this)
                // A new adapter is made on each updateUi call, replacing any earlier one.
                findViewById<RecyclerView>(R.id.rvVacations).adapter = VacationAdapter(data.vacationsApproved)
            }

        }
    }
}
