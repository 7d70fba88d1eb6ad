/*
 * Shows a three-step introduction whose step is held in currentPosition, an index into four
 * parallel arrays of titles, descriptions, images and indicator drawables. The Next and Back
 * handlers change that index and then call changeContent, which redraws the step and shows or
 * hides the Skip and Back labels. Skip, or Next on the last step, runs getCountriesAndGoLogin,
 * which calls hasWatchedLanding and getCountries off the main thread and opens LoginActivity when
 * the countries call succeeds.
 */
package com.fenleren.compass.features.onBoarding

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.invisible
import com.fenleren.compass.core.extentions.visible
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases

import kotlinx.coroutines.launch

class OnBoardingActivity : BaseActivity() {

    /**
     * Kept within 0..2 by the click handlers; it indexes every array below, so all four arrays
     * must keep the same length.
     */
    private var currentPosition = 0

    private val titles = arrayOf(
        R.string.landing_title_1,
        R.string.landing_title_2,
        R.string.landing_title_3
    )

    private val descriptions = arrayOf(
        R.string.landing_description_1,
        R.string.landing_description_2,
        R.string.landing_description_3
    )

    private val images = arrayOf(
        R.drawable.ic_landing_v1,
        R.drawable.ic_landing_v2,
        R.drawable.ic_landing_v3
    )

    private val indicators = arrayOf(
        R.drawable.ic_landing_indicator_1,
        R.drawable.ic_landing_indicator_2,
        R.drawable.ic_landing_indicator_3
    )

    override fun layoutResource() = R.layout.activity_on_boarding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before clickers wires up the handlers that show the loading dialog.
        attachContextToLoadingDialog(this)
        changeContent()
        clickers()
    }

    private fun clickers() {
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            getCountriesAndGoLogin()
        }

        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            // Back is hidden on step 0, so this only runs from steps 1 and 2; the Next label is
            // reset because on the last step it reads join_us.
            currentPosition--
            findViewById<TextView>(R.id.tvNext).setText(R.string.next)
            changeContent()
        }

        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            Log.e("Clicked", "--> $currentPosition")
            when (currentPosition) {
                0 -> {
                    currentPosition++
                    changeContent()
                }
                1 -> {
                    findViewById<TextView>(R.id.tvNext).setText(R.string.join_us)
                    // Doubling 1 gives 2, moving to the last step.
                    currentPosition += currentPosition
                    changeContent()
                }
                2 -> {
                    getCountriesAndGoLogin()
                }
            }
        }
    }

    /**
     * Everything shown depends only on currentPosition, so calling this after any change to it
     * redraws the whole step.
     */
    private fun changeContent() {
        findViewById<ImageView>(R.id.ivBackGround).setImageResource(images[currentPosition])
        findViewById<TextView>(R.id.tvLandingTitle).text = getString(titles[currentPosition])
        findViewById<TextView>(R.id.tvLandingDescription).text = getString(descriptions[currentPosition])
        findViewById<ImageView>(R.id.ivIndicator).setImageResource(indicators[currentPosition])
        // Skip is hidden on the last step, where Next already leads to login, and Back is hidden
        // on the first.
        when (currentPosition) {
            0 -> {
                findViewById<TextView>(R.id.tvSkip).visible()
                findViewById<TextView>(R.id.tvNext).visible()
                findViewById<TextView>(R.id.tvBack).invisible()
            }
            1 -> {
                findViewById<TextView>(R.id.tvSkip).visible()
                findViewById<TextView>(R.id.tvNext).visible()
                findViewById<TextView>(R.id.tvBack).visible()
            }
            2 -> {
                findViewById<TextView>(R.id.tvSkip).invisible()
                findViewById<TextView>(R.id.tvNext).visible()
                findViewById<TextView>(R.id.tvBack).visible()
            }
        }
    }

    private fun getCountriesAndGoLogin() {
        scopeIO.launch {
            // UI calls go through scopeMain because this block runs on scopeIO.
            scopeMain.launch {
                showLoadingDialog()
            }
            AuthorizationUseCases().hasWatchedLanding()
            val response = AuthorizationUseCases().getCountries()
            scopeMain.launch {
                dismissLoadingDialog()
                // Only a Success result opens login; the flags clear the task so onboarding is not
                // kept behind it.
                if (response is Results.Success) {
                    startActivity(
                        Intent(
                            this@OnBoardingActivity,
                            LoginActivity::class.java
                        ).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                    )
                }
                // Runs for every result, failures included, after the dialog is dismissed.
                controlLoadingResponse(response)
            }
        }
    }
}
