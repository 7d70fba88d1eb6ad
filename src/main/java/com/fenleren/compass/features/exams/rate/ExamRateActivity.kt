/*
 * Collects a difficulty rating and notes for one exam and sends them to the backend. The exam id
 * comes from the "id" intent extra. Confirming runs validation first, then makes the request on
 * the IO scope while posting loading, success and error handling back to the main scope. Both the
 * back button and the success dialog lead to a fresh HomeActivity that replaces the whole task.
 */
package com.fenleren.compass.features.exams.rate

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases

import kotlinx.android.synthetic.main.activity_exam_rate.*
import kotlinx.coroutines.launch

class ExamRateActivity : BaseActivity() {

    /**
     * Stays -1 when the intent has no "id" extra, and is sent as it is.
     */
    private var examId = -1

    override fun layoutResource(): Int {
        return R.layout.activity_exam_rate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        examId = intent.getIntExtra("id", -1)
        setToolbar(getString(R.string.rate_exam))
        attachContextToLoadingDialog(this)

        btnConfirmRating.setOnClickListener {
            if (validate())
                performRequest()
        }

    }

    private fun validate(): Boolean {
        // A rating must be chosen first. If none is checked, a toast is shown and the notes are
        // not checked.
        if (rgSelect.checkedRadioButtonId == View.NO_ID) {
            toasting(R.string.do_rate_exam)
            return false
        }
        if (!ValidationLayer.validateEmpty(etNotes)) {
            return false
        }
        return true
    }

    private fun performRequest() {
        // Maps the checked radio button to the value sent. The "NONE" branch is reached only if
        // the checked id is none of the three buttons.
        val selected = when (rgSelect.checkedRadioButtonId) {
            R.id.rbEasy -> "easy"
            R.id.rbHard -> "hard"
            R.id.rbMedium -> "medium"
            else -> "NONE"
        }
        scopeIO.launch {
            // The loading dialog and its dismissal are posted to the main scope because this block
            // runs on the IO scope.
            scopeMain.launch { showLoadingDialog() }
            val response = AccountUseCases().rateTheExam(examId, selected, etNotes.value())
            scopeMain.launch {
                dismissLoadingDialog()
                when (response) {
                    is Results.Success -> {
                        showSuccessDialog()
                    }
                    is Results.Error -> {
                        // Error handling is passed to the shared controlLoadingResponse extension.
                        this@ExamRateActivity.controlLoadingResponse(response)
                    }
                }
            }
        }
    }

    private fun showSuccessDialog() {
        SuccessDialog().showDialog(this,
            getString(R.string.success_rating),
            getString(R.string.thanx),
            callback = fun () {
                // Closing the success dialog reuses the back handler, so the user lands on the
                // home screen.
                onBackPressed()
            }
        )
    }

    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        // Together these flags clear the existing task, so neither this screen nor earlier ones
        // stay on the back stack. super.onBackPressed is not called.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

}
