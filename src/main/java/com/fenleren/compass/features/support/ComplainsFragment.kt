/*
 * Loads complaint reasons, lets the user pick one from a single-choice dialog, then validates the
 * form and sends the reason id with the typed text. Both network calls run on scopeIO, and every
 * view update is posted back to scopeMain. Only non-visitor accounts can send; visitors get a
 * login prompt instead. A successful send shows a success dialog, and its callback navigates back.
 */
package com.fenleren.compass.features.support

import android.os.Bundle
import android.view.View
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseFragment
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.showLoginSnackBar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.utilities.ValidationLayer
import com.fenleren.compass.subFeatures.confirmationDialog.SuccessDialog
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import com.fenleren.entities.models.ComplainReasonModel
import kotlinx.android.synthetic.main.fragment_complain.view.*
import kotlinx.coroutines.launch

class ComplainsFragment : BaseFragment() {
    /**
     * Stays null until the list request succeeds, and is passed as is to the reason dialog.
     */
    var complainList: List<ComplainReasonModel>? = null
    /**
     * Zero means no reason has been picked; validate blocks sending while it stays zero.
     */
    var selectedReasonId = 0
    override fun layoutRes(): Int = R.layout.fragment_complain

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachContextToLoadingDialog(context)
        init()
        clickers()
    }

    private fun init() {
        // The first scopeMain update is launched before the request starts, and the second is
        // launched after the response arrives.
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val response = AccountUseCases().getComplainList()
            scopeMain.launch {
                // Only a Success result replaces the list; a failure keeps whatever value it had.
                if (response is Results.Success) complainList = response.value
                controlViewsResponse(response)
            }
        }
    }

    private fun clickers() {
        requireView().tvReason.setOnClickListener {
            selectComplain()
        }
        requireView().btnSend.setOnClickListener {
            val btnSend = requireView().btnSend
            // A visitor never reaches validation and sees the login snack bar on the button
            // instead.
            if (!AuthorizationUseCases().isVisitor()) {
                if (validate()) performAction()
            } else {
                btnSend.showLoginSnackBar()
            }
        }
    }

    private fun validate(): Boolean {
        // The reason is checked first, so with no reason and empty text only the reason toast
        // appears.
        if (selectedReasonId == 0) {
            context?.toasting(R.string.please_select_reason)
            return false
        }
        if (!ValidationLayer.validateEmpty(requireView().etComplain)) return false
        return true
    }

    private fun performAction() {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val response = AccountUseCases().makeComplain(
                selectedReasonId,
                requireView().etComplain.value()
            )
            scopeMain.launch {
                // The loading dialog closes before the response is handled, for both success and
                // failure.
                dismissLoadingDialog()
                controlLoadingResponse(response)
                if (response is Results.Success) {
                    showAlertDialog()
                }
            }
        }
    }

    fun showAlertDialog() {
        SuccessDialog().showDialog(
            activity,
            getString(R.string.success_send_complain),
            getString(R.string.contact_you_soon)
        ) {
            // Runs when the success dialog closes, leaving this screen.
            activity?.onBackPressed()
        }
    }

    private fun selectComplain() {
        SingleChoiceDialog(
            activity!!,
            getString(R.string.complain_reason),
            complainList,
            object : OnSingleDialogSelected<ComplainReasonModel> {
                // Shows the chosen reason's text and keeps its id for makeComplain.
                override fun onSelected(value: ComplainReasonModel) {
                    requireView().tvReason.text = value.reasons
                    selectedReasonId = value.id
                }
            }
        )
    }
}
