/*
 * Shows the about text fetched through AccountUseCases.getPages("about") and opens PagesActivity
 * for terms or privacy. onCreate sets the toolbar, starts the fetch and then wires the two links.
 * The fetch runs on scopeIO and switches to scopeMain for every view change. A retry button reruns
 * the same fetch.
 */
package com.fenleren.compass.features.pages

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import kotlinx.coroutines.launch

class AboutAppActivity : BaseActivity() {

    override fun layoutResource() = R.layout.activity_about_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.about_app))
        launching()
        clickers()
    }

    private fun clickers() {
        // The "type" extra picks the page in PagesActivity: 1 shows terms and 2 shows privacy.
        findViewById<TextView>(R.id.tvTerms).setOnClickListener {
            startActivity(Intent(this, PagesActivity::class.java).apply {
                putExtra("type", 1)
            })
        }
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener {
            startActivity(Intent(this, PagesActivity::class.java).apply {
                putExtra("type", 2)
            })
        }
    }

    private fun launching() {
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            // This call runs on the IO scope, and only the view updates below go back to the main
            // scope.
            val result = AccountUseCases().getPages("about")
            scopeMain.launch {

                if (result is Results.Success) {
                    updateUi(result.value)
                }
                // This is called for any result, not just Success, so the response views are
                // updated on failure too.
                controlViewsResponse(result)
            }
        }

        // The listener is reattached on every call, but a later setOnClickListener replaces the
        // earlier one, so retries don't stack listeners.
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener { launching() }
    }

    fun updateUi(value: String?) {
        value?.let {
            findViewById<TextView>(R.id.tvContent).apply {
                text = it
            }
        }

    }

}
