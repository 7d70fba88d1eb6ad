/*
 * Shows terms or privacy text chosen by the int "type" extra, which onCreate reads before
 * launching uses it. launching maps the type to a page key and fetches it with getPages on
 * scopeIO. It then hands the result to the main scope, where tvData gets the text on Success and
 * controlViewsResponse runs for any result.
 */
package com.fenleren.compass.features.pages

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

class PagesActivity : BaseActivity() {

    override fun layoutResource() = R.layout.activity_pages

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default of 1 makes a missing extra show terms. A value other than 1 or 2 leaves the
        // toolbar title unset.
        type = intent.getIntExtra("type", 1)
        when (type) {
            1 -> {
                setToolbar(getString(R.string.terms))
            }
            2 -> {
                setToolbar(getString(R.string.privacy))
            }
        }
        launching()
    }

    private fun launching() {
        var page = ""
        // Any type except 1 fetches "rules_policies", so type 2 and type 5 both request that page.
        if (type == 1)
            page = "terms"
        else
            page = "rules_policies"
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val result = AccountUseCases().getPages(page)
            scopeMain.launch {

                if (result is Results.Success) {
                    updateUi(result.value)
                }
                controlViewsResponse(result)
            }
        }

        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener { launching() }
    }

    private var type: Int = 1

    fun updateUi(value: String?) {
        value?.let {
            findViewById<TextView>(R.id.tvData).apply {
                text = it
            }
        }

    }
}
