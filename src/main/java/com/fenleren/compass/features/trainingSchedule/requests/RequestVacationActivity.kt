/*
 * Lets the user pick a date range on a calendar, enter a reason and send it as a vacation request.
 * onCreate sets up the loading dialog and toolbar, then wires the send button. validate must pass
 * before performRequest runs. performRequest calls the use case on scopeIO and posts each UI step
 * to scopeMain. A Success result opens a dialog whose callback leaves the screen.
 */
package com.fenleren.compass.features.trainingSchedule.requests

import android.os.Bundle
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toYyyyMmDdString
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import kotlinx.android.synthetic.main.activity_request_vacation.*
import kotlinx.coroutines.launch

class RequestVacationActivity() : BaseActivity() {

    override fun layoutResource(): Int {return R.layout.activity_request_vacation}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before performRequest calls showLoadingDialog, so the dialog has a context to
        // attach to.
        attachContextToLoadingDialog(this)
        setToolbar(getString(R.string.ask_vacation))
        clickers()
    }

    private fun clickers() {
        btnSend.setOnClickListener {
            if (validate()) performRequest()
        }
    }

    private fun validate(): Boolean {
        // a range needs at least a start and an end date
        if (calendarPicker.selectedDates.isEmpty() || calendarPicker.selectedDates.size == 1) {
            toasting(R.string.please_select_range)
            return false
        }
        // A blank reason stops the request here, after the date check has passed.
        if (!ValidationLayer.validateEmpty(etReason)) return false

        return true  }

    private fun performRequest() {
        // Only the first and last selected dates are sent as the range ends, so any dates between
        // them are not sent.
        val date1 = calendarPicker.selectedDates.first().toYyyyMmDdString()
        val date2 = calendarPicker.selectedDates.last().toYyyyMmDdString()

        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val result = AccountUseCases().requestVacation(date1, date2, etReason.value())
            // Dialog and view work must run on the main thread, so the result is handed back
            // through scopeMain.
            scopeMain.launch {
                dismissLoadingDialog()
                // Gets every result, failures included; only a Success goes on to open the dialog.
                this@RequestVacationActivity.controlLoadingResponse(result)
                when (result) {
                    is Results.Success -> showAlertDialog()
                    else->{}
                } } } }

    fun showAlertDialog(){
        // The callback calls onBackPressed, which closes this screen once the dialog reports back.
        SuccessDialog().showDialog(this,
            title = getString(R.string.success_send_request),
            callback = { onBackPressed() }) }


}
