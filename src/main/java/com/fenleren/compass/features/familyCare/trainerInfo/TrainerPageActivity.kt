/*
 * Shows a trainer's profile for the trainer id passed in the launching intent. onCreate reads the
 * id, makes the close button go back, and starts launching. launching fetches the page through
 * AccountUseCases on scopeIO and switches to scopeMain for every view change. A successful result
 * is stored in model and drawn by updateUi, which shows a link icon only when the matching address
 * is present. Every result, successful or not, is also passed to controlViewsResponse.
 */
package com.fenleren.compass.features.familyCare.trainerInfo

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.utilities.IntentsForActions
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.TrainerInfoModel
import kotlinx.coroutines.launch

class TrainerPageActivity: BaseActivity() {

    override fun layoutResource(): Int {
        return R.layout.activity_trainer_page
    }

    /**
     * Stays -1 when the intent has no "id" extra, and that value is still sent to getTrainerPage
     * unchanged.
     */
    private var id = -1
    /**
     * Null until a Success result arrives, and updateUi does nothing while it is null.
     */
    private var model:TrainerInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before launching so the request uses the id from the intent and not the default.
        id = intent.getIntExtra("id", -1)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            this.onBackPressed()
        }
        launching()
    }

    // Loads the trainer page in the background, then updates the views on the main scope
    private fun launching() {
        scopeIO.launch {
            // Posted before the request starts, so any view state it sets comes before the
            // response handling below.
            scopeMain.launch { controlViews() }

            val result = AccountUseCases().getTrainerPage(id)

            scopeMain.launch {
                // Only a Success replaces model and redraws. On other results model keeps its
                // earlier value, but controlViewsResponse still receives the result.
                if (result is Results.Success) {
                    model = result.value
                    updateUi()
                }
                controlViewsResponse(result)
            }
        }
    }

    fun updateUi(){
        if (model!= null){
            // The local copy is non-null and fixed, so the click lambdas below keep this snapshot
            // even if the field is reassigned later.
            val model = model!!
            findViewById<ImageView>(R.id.ivPersonImage).loadServerImage(model.image)
            findViewById<TextView>(R.id.tvName).text = model.name
            findViewById<TextView>(R.id.tvGroup).text = model.groupName
            findViewById<TextView>(R.id.tvDetails).text = model.description
            findViewById<TextView>(R.id.tvEmail).text = model.email
            findViewById<TextView>(R.id.tvWorkPlace).text = model.address
            findViewById<TextView>(R.id.tvPhone).text = model.phone

            // A null or "" address hides the icon; any other value wires the icon to open it. For
            // example, facebook = "" hides ivFaceBook.
            if (model.facebook.isNullOrEmpty()){
                findViewById<ImageView>(R.id.ivFaceBook).gone()
            }else{
                findViewById<ImageView>(R.id.ivFaceBook).setOnClickListener {
                    IntentsForActions.website(this@TrainerPageActivity,model.facebook)
                }
            }

            // Follows the same hide-or-open rule as the Facebook icon, using model.twitter.
            if (model.twitter.isNullOrEmpty()){
                findViewById<ImageView>(R.id.ivTwitter).gone()
            }else{
                findViewById<ImageView>(R.id.ivTwitter).setOnClickListener {
                    IntentsForActions.website(this@TrainerPageActivity,model.twitter)
                }
            }

            // Follows the same rule for model.website.
            if (model.website.isNullOrEmpty()){
                findViewById<ImageView>(R.id.ivWebSite).gone()
            }else{
                findViewById<ImageView>(R.id.ivWebSite).setOnClickListener {
                    IntentsForActions.website(this@TrainerPageActivity,model.website)
                }
            }

            // Follows the same rule for model.linkedin.
            if (model.linkedin.isNullOrEmpty()){
                findViewById<ImageView>(R.id.ivLinkedIn).gone()
            }else{
                findViewById<ImageView>(R.id.ivLinkedIn).setOnClickListener {
                    IntentsForActions.website(this@TrainerPageActivity,model.linkedin)
                }
            }
        }
    }

}
