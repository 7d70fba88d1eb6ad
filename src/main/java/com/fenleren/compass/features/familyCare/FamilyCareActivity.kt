/*
 * Shows a family-care screen built from one FamilyAboutModel fetched through AccountUseCases. On
 * creation it sets the toolbar and starts the load. The request runs on the IO scope, and every
 * view call is posted back to the main scope. controlViews runs before the request, and
 * controlViewsResponse runs after it whatever the outcome. Only a Results.Success stores the model
 * and fills the text, images and four person entries.
 */
package com.fenleren.compass.features.familyCare

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.loadServerImageForDoctors
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.features.familyCare.structure.TrainingStructureActivity
import com.fenleren.compass.features.familyCare.trainerInfo.TrainerPageActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.FamilyAboutModel

import kotlinx.coroutines.launch

class FamilyCareActivity : BaseActivity() {
    override fun layoutResource(): Int {
        return R.layout.activity_family_care
    }

    /**
     * Stays null until a load succeeds. A failed retry keeps the last successful model.
     */
    private var model: FamilyAboutModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.family_care))

        launching()
    }

    private fun launching() {
        // The fetch runs off the main thread. View work is wrapped in scopeMain.launch so it
        // touches views on the main thread.
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val results = AccountUseCases().getFamilyAbout()
            scopeMain.launch {
                // A failure skips storing and redrawing but still reaches controlViewsResponse.
                if (results is Results.Success) {
                    model = results.value
                    updateUi()
                }
                controlViewsResponse(results)
            }
        }
        // Each call sets the listener again, replacing the previous one. The safe call tolerates a
        // layout without btnTryAgain.
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener { launching() }
    }

    private fun updateUi() {
        // This local snapshot is what the click lambdas capture. Each person opens the id from
        // this update even if the field changes later.
        val model = model?:return
        findViewById<ImageView>(R.id.ivFamilyAbout).loadServerImage(model.image)
        findViewById<TextView>(R.id.tvTitle).text = model.title
        findViewById<TextView>(R.id.tvDescription).text = model.description
        findViewById<TextView>(R.id.tvPerson1Name).text = model.firstUserName
        findViewById<TextView>(R.id.tvPerson1Group).text = model.firstUserGroup
        findViewById<RoundedImageView>(R.id.ivPerson1Image).loadServerImageForDoctors(model.firstUserImage)
        // The same wiring repeats for persons two to four. Tapping an image opens that person's
        // trainer page, not the name text.
        findViewById<RoundedImageView>(R.id.ivPerson1Image).setOnClickListener {
            goToTrainerPage(model.firstUserId)
        }

        findViewById<TextView>(R.id.tvPerson2Name).text = model.secondUserName
        findViewById<TextView>(R.id.tvPerson2Group).text = model.secondUserGroup
        findViewById<RoundedImageView>(R.id.ivPerson2Image).loadServerImageForDoctors(model.secondUserImage)
        findViewById<RoundedImageView>(R.id.ivPerson2Image).setOnClickListener {
            goToTrainerPage(model.secondUserId)
        }

        findViewById<TextView>(R.id.tvPerson3Name).text = model.thirdUserName
        findViewById<TextView>(R.id.tvPerson3Group).text = model.thirdUserGroup
        findViewById<RoundedImageView>(R.id.ivPerson3Image).loadServerImageForDoctors(model.thirdUserImage)
        findViewById<RoundedImageView>(R.id.ivPerson3Image).setOnClickListener {
            goToTrainerPage(model.thirdUserId)
        }

        findViewById<TextView>(R.id.tvPerson4Name).text = model.forthUserName
        findViewById<TextView>(R.id.tvPerson4Group).text = model.forthUserGroup
        findViewById<RoundedImageView>(R.id.ivPerson4Image).loadServerImageForDoctors(model.forthUserImage)
        findViewById<RoundedImageView>(R.id.ivPerson4Image).setOnClickListener {
            goToTrainerPage(model.forthUserId)
        }

        // This button is wired only after a successful load.
        findViewById<Button>(R.id.btnShowAll).setOnClickListener {
            startActivity(Intent(this, TrainingStructureActivity::class.java))
        }
    }

    /**
     * Sends the id as an Int extra under the key "id".
     */
    private fun goToTrainerPage(userId: Int) {
        val intent = Intent(this, TrainerPageActivity::class.java)
        intent.putExtra("id", userId)
        startActivity(intent)
    }
}
