package com.fenleren.compass.features.communication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.presentationEnums.ChatTypeEnum
import com.fenleren.compass.features.chat.ChatActivity
import com.fenleren.compass.features.communication.voting.VotingActivity
import com.fenleren.compass.features.communication.withMangers.CommunicateWithMangerActivity
import com.fenleren.compass.features.settings.chat.ChatSettingsActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.ChatSeenModel

import kotlinx.coroutines.launch

class CommunicationActivity : BaseActivity() {
    var model: ChatSeenModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.communication))
        launching()

    }

    private fun launching()
    {
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val response = AccountUseCases().getChatSeen()
            scopeMain.launch {
                if (response is Results.Success)
                {
                    model = response.value
                    updateUi()
                }
                controlViewsResponse(response)
            }
        }
    }

    fun updateUi()
    {
        if (model != null) {
            if (model!!.groupChat ==0)
                findViewById<ImageView>(R.id.ivCommunicateCommonColor).setBackgroundColor(
                    ContextCompat.getColor(
                        this@CommunicationActivity,
                        R.color.communicate_inactive
                    )
                )
            else
                findViewById<ImageView>(R.id.ivCommunicateCommonColor).setBackgroundColor(
                    ContextCompat.getColor(
                        this@CommunicationActivity,
                        R.color.communicate_active
                    )
                )
            if (model!!.academicAdvisorChat + model!!.programAssistantChat + model!!.programManagerChat ==0)
                findViewById<ImageView>(R.id.ivCommunicateMangerColor).setBackgroundColor(
                    ContextCompat.getColor(
                        this@CommunicationActivity,
                        R.color.communicate_inactive
                    )
                )
            else
                findViewById<ImageView>(R.id.ivCommunicateMangerColor).setBackgroundColor(
                    ContextCompat.getColor(
                        this@CommunicationActivity,
                        R.color.communicate_active
                    )
                )
            clickers()
        }
    }

    private fun clickers()
    {
        findViewById<CardView>(R.id.viewCommunicateInCommon).setOnClickListener {
            startActivity<ChatActivity>(
                "type" to ChatTypeEnum.COMMON
            )
        }

        findViewById<CardView>(R.id.viewCommunicateWithManger).setOnClickListener {
            startActivity<CommunicateWithMangerActivity>(
                "guideCount" to model!!.academicAdvisorChat,
                "assistCount" to model!!.programAssistantChat,
                "mangerCount" to model!!.programManagerChat
            )
        }

        findViewById<CardView>(R.id.viewVoting).setOnClickListener {
            startActivity<VotingActivity>()
        }
    }

    // Starts T with String, Int and Parcelable pairs as extras; values of other types are skipped
    private inline fun <reified T : Activity> startActivity(vararg pairs: Pair<String, Any>) {
        val intent = Intent(this, T::class.java)
        for (pair in pairs) {
            when (val value = pair.second) {
                is String -> intent.putExtra(pair.first, value)
                is Int -> intent.putExtra(pair.first, value)
                is Parcelable -> intent.putExtra(pair.first, value)
            }
        }
        startActivity(intent)
    }

    // Settings
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_settings -> {
                startActivity<ChatSettingsActivity>()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun layoutResource() = R.layout.activity_communication
}
