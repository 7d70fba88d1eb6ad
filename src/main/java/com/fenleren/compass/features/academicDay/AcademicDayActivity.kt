/*
 * Loads the academic days list through AccountUseCases and shows one page per day in a ViewPager2
 * through AcademicDayAdapter. init starts the request in scopeIO and hands every UI step back to
 * scopeMain: first controlViews, then the adapter and controlViewsResponse once the result
 * arrives. The try-again button runs the whole of init again.
 */
package com.fenleren.compass.features.academicDay

import android.os.Bundle
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.AcademicDayModel
import kotlinx.coroutines.launch

class AcademicDayActivity : BaseActivity() {
    override fun layoutResource() = R.layout.activity_academic_day

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.academy_day))
        init()
    }

    private fun init() {
        scopeIO.launch {
            scopeMain.launch  {
                controlViews()
            }
            // Runs inside the scopeIO coroutine, after the controlViews step has been posted to
            // scopeMain.
            val response = AccountUseCases().getAcademicDaysList()
            scopeMain.launch {
                if (response is Results.Success)
                    updateUi(response.value)
                // Called on success and failure alike, so the response view state is handled on
                // both paths.
                controlViewsResponse(response)
            }
        }

        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            // Running init again also registers this listener again and starts a new request.
            init()
        }
    }

    private fun updateUi(value: List<AcademicDayModel>?) {
        // A null list leaves any adapter already on the pager in place.
        if (value == null) return
        val adapter = AcademicDayAdapter(this, value)
        findViewById<ViewPager2>(R.id.vpAcademicContainer)?.adapter = adapter
    }
}
