/*
 * On start, it fetches the block list in the IO scope while the shared loading views show, and a
 * retry button repeats the fetch. Tapping the block field opens a single-choice dialog over that
 * list. Before sending, a chosen block, a non-zero star rating and a non-empty comment are all
 * required. Sending posts the rating through AccountUseCases behind the progress dialog, and on
 * success a confirmation dialog leads back out of the screen.
 */
package com.fenleren.compass.features.trainingSchedule.requests

import android.os.Bundle
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.fenleren.entities.models.BlockModel
import kotlinx.android.synthetic.main.activity_request_rating.*
import kotlinx.coroutines.launch

/**
 * Rates one of the trainee's blocks with stars and a comment.
 */
class RequestRatingActivity : BaseActivity() {
    private var blocks: List<BlockModel> = emptyList()
    private var selectedBlockId: Int = 0

    override fun layoutResource(): Int = R.layout.activity_request_rating

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.rate_block))
        // The dialog is attached here so that showLoadingDialog in performAction has a dialog to
        // show.
        attachContextToLoadingDialog(this)
        init()
        clickers()
    }

    private fun init() {
        scopeIO.launch {
            // This main-scope launch is not awaited, so the fetch starts at once while the loading
            // views are switched on.
            scopeMain.launch { controlViews() }
            val results = ScheduleUseCases().getFilterFromServer()
            scopeMain.launch {
                // If the fetch fails, blocks keeps its previous value, which is empty the first
                // time, so the dialog then offers nothing.
                if (results is Results.Success) blocks = results.value.blocks
                controlViewsResponse(results)
            }
        }
        btnTryAgain.setOnClickListener { init() }
    }

    private fun clickers() {
        tvBlock.setOnClickListener {
            SingleChoiceDialog(this, getString(R.string.select_block), blocks,
                object : OnSingleDialogSelected<BlockModel> {
                    override fun onSelected(value: BlockModel) {
                        tvBlock.text = value.name
                        selectedBlockId = value.id
                    }
                })
        }
        btnSend.setOnClickListener { if (validate()) performAction() }
    }

    private fun validate(): Boolean {
        // Zero is the starting value and means that no block has been chosen yet.
        if (selectedBlockId == 0) {
            toasting(R.string.select_block)
            return false
        }
        if (rbStars.rating == 0f) {
            toasting(R.string.please_select_rating)
            return false
        }
        return ValidationLayer.validateEmpty(etComment)
    }

    private fun performAction() {
        // The views are read on the main thread before the IO launch. A half-star rating is cut
        // down, so 3.5 is sent as 3.
        val stars = rbStars.rating.toInt()
        val comment = etComment.value()
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val results = AccountUseCases().rateBlock(stars, comment, selectedBlockId)
            scopeMain.launch {
                dismissLoadingDialog()
                controlLoadingResponse(results)
                if (results is Results.Success)
                    SuccessDialog().showDialog(this@RequestRatingActivity, getString(R.string.success_rating)) { onBackPressed() }
            }
        }
    }
}
