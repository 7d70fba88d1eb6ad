/*
 * Lets the user pick a complaint reason from a list fetched through AccountUseCases, type a
 * complaint and send it. On start the list is loaded on scopeIO and kept for the reason picker.
 * Picking a reason fills the reason text and stores its id. Sending runs only after validation,
 * calls the use case on scopeIO, and on success shows a dialog whose callback goes back.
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
import com.fenleren.entities.models.ComplainReasonModel
import kotlinx.android.synthetic.main.activity_request_complain.*
import kotlinx.coroutines.launch

class RequestComplainActivity : BaseActivity() {
    /**
     * Stays empty until the list request succeeds, so opening the picker before then, or after a
     * failure, shows an empty list.
     */
    private var complainList: List<ComplainReasonModel> = emptyList()
    /**
     * Zero means no reason has been chosen, and validate relies on that; a reason whose id is 0
     * would therefore be rejected.
     */
    private var selectedReasonId: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.make_complain))
        attachContextToLoadingDialog(this@RequestComplainActivity)
        init()
        clickers()
    }

    private fun init() {
        scopeIO.launch {
            // UI work is posted to scopeMain because the surrounding block runs on scopeIO.
            scopeMain.launch {
                controlViews()
            }
            val results = AccountUseCases().getComplainList()
            scopeMain.launch {
                // The list is replaced only on Results.Success; any other result is only passed to
                // controlViewsResponse.
                if (results is Results.Success)
                    complainList = results.value
                controlViewsResponse(results)
            }
        }
    }

    private fun clickers() {
        tvReason.setOnClickListener {
            selectComplain()
        }
        btnSend.setOnClickListener {
            if (validate())
                performAction()
        }
    }

    private fun validate(): Boolean {
        // The reason is checked first, so when both inputs are missing the user sees only the
        // reason toast.
        if (selectedReasonId == 0) {
            toasting(R.string.please_select_reason)
            return false
        }
        if (!ValidationLayer.validateEmpty(etComplain))
            return false
        return true
    }

    private fun performAction() {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            // etComplain is read here inside the scopeIO coroutine, not on the main thread.
            val results = AccountUseCases().makeComplain(selectedReasonId, etComplain.value())
            scopeMain.launch {
                // The loading dialog is dismissed before the result is handled, whatever the
                // outcome.
                dismissLoadingDialog()
                controlLoadingResponse(results)

                if (results is Results.Success) showAlertDialog()
            }
        }
    }

    fun showAlertDialog() {
        SuccessDialog().showDialog(this,
                getString(R.string.success_send_complain),
                getString(R.string.contact_you_soon)) { onBackPressed() }
    }

    private fun selectComplain() {
        SingleChoiceDialog(
                this@RequestComplainActivity,
                getString(R.string.complain_reason),
                complainList,
                object : OnSingleDialogSelected<ComplainReasonModel> {
                    override fun onSelected(value: ComplainReasonModel) {
                        tvReason.text = value.reasons
                        // The shown text and the stored id come from the same model, so they
                        // always refer to the same reason.
                        selectedReasonId = value.id
                    }
                })
    }

    override fun layoutResource(): Int {
        return R.layout.activity_request_complain
    }
}
