/*
 * Shows support contact options after fetching support information. On view creation it starts the
 * fetch in scopeIO, calls controlViews on scopeMain before the request and controlViewsResponse
 * after it. Only a successful result is stored in model and used to wire the contact cards. The
 * retry button runs the same sequence again.
 */
package com.fenleren.compass.features.support

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.cardview.widget.CardView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseFragment
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.utilities.IntentsForActions
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.SupportInfoModel
import kotlinx.coroutines.launch

class TechnicalSupportFragment: BaseFragment() {

    override fun layoutRes(): Int = R.layout.fragment_technical_support

    /**
     * Null until a successful fetch; initClickers does nothing while it is null.
     */
    private var model: SupportInfoModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launching()
    }

    private fun launching() {
        scopeIO.launch {
            // View work is posted to scopeMain rather than done inside scopeIO.
            scopeMain.launch {
                controlViews()
            }

            val response = AccountUseCases().getSupportInformation()
            scopeMain.launch {
                if (response is Results.Success) {
                    model = response.value
                    initClickers()
                }
                // Runs for every result, success or not; on success the clickers are wired first.
                controlViewsResponse(response)
            }
        }
        // Each call replaces this listener, and a tap repeats the whole fetch.
        requireView().findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener { launching() }
    }


    private fun initClickers() {
        model?.let { info ->
            requireView().findViewById<CardView>(R.id.viewTalkWhats).setOnClickListener {
                IntentsForActions.whatsApp(activity!!, info.whatsappPhone)
            }
            requireView().findViewById<CardView>(R.id.viewCallCustomerService).setOnClickListener {
                IntentsForActions.callNumber(activity!!, info.phone)
            }
            // The email card opens SendMessageActivity, and nothing happens if the fragment has no
            // context.
            requireView().findViewById<CardView>(R.id.viewSendEmail).setOnClickListener {
                context?.let { ctx ->
                    ctx.startActivity(Intent(ctx, SendMessageActivity::class.java))
                }
            }
        }
    }

}
