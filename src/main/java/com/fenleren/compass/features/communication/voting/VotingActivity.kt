/*
 * Shows a list of voting options fetched through AccountUseCases and sends the chosen one back.
 * Both the fetch and the vote run on scopeIO, and each result is handed to scopeMain before any
 * view is touched. The adapter built in updateUi holds the current selection, and the confirm
 * button reads it from there. A successful vote opens a dialog that leaves the screen when closed.
 */
package com.fenleren.compass.features.communication.voting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.VotingHolderModel
import kotlinx.android.synthetic.main.activity_voting.*
import kotlinx.coroutines.launch

class VotingActivity : BaseActivity() {

    override fun layoutResource(): Int = R.layout.activity_voting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.voting))
        // Called before init so the loading dialog shown by doRating is bound to this activity.
        attachContextToLoadingDialog(this)
        init()
    }

    private fun init() {
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            AccountUseCases().getVotingList().run {
                scopeMain.launch {
                    // Only a success builds the list, but every result, failures included, is
                    // still passed to controlViewsResponse.
                    if (this@run is Results.Success) updateUi(this@run.value)
                    controlViewsResponse(this@run)
                }
            }
        }
    }

    private fun updateUi(value: VotingHolderModel?) {
        if (value != null) {
            // A new layout manager and adapter are set on each call, so the selection starts again
            // at -1.
            rvVoting.layoutManager = LinearLayoutManager(this@VotingActivity)
            val adapter = VotingAdapter(value.votes, value.answered)
            rvVoting.adapter = adapter

            // A non-null answered means a vote was already cast, so the confirm button is removed
            // and the rows show the stored answer.
            if (value.answered != null) btnConfirm.gone()
            btnConfirm.setOnClickListener {
                // -1 is the adapter's value for no selection, so the user is asked to pick an
                // option instead of a vote being sent.
                if (adapter.selectedId == -1)
                    toasting(R.string.rate_content_courses)
                else
                    doRating(adapter.selectedId)
            }
        }
    }

    private fun doRating(selectedId: Int) {
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            AccountUseCases().doVoting(selectedId).run {
                scopeMain.launch {
                    // The dialog is dismissed before either outcome is handled, and a result that
                    // is neither Success nor Error leads to nothing further.
                    dismissLoadingDialog()
                    if (this@run is Results.Success) showSuccessDialog()
                    else if (this@run is Results.Error) controlLoadingResponse(this@run)
                }
            }
        }
    }

    private fun showSuccessDialog() {
        // Closing the dialog calls onBackPressed, which leaves this screen.
        SuccessDialog().showDialog(
            this,
            getString(R.string.success_voting),
            getString(R.string.thanx)
        ) { onBackPressed() }
    }

}
