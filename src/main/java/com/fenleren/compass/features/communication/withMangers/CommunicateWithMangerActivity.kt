/*
 * Shows three chat rows, one for each manager role. Each row's indicator colour depends on an
 * unread count that the starting intent passes under that row's own key, and tapping a row opens
 * ChatActivity with the row's chat type. The toolbar is set after the base class has inflated the
 * layout.
 */
package com.fenleren.compass.features.communication.withMangers

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.presentationEnums.ChatTypeEnum
import com.fenleren.compass.features.chat.ChatActivity

/**
 * The three managers' chats, each marked by whether it has unread messages.
 */
class CommunicateWithMangerActivity : BaseActivity() {

    override fun layoutResource() = R.layout.activity_communicate_with_manger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.communication))
        showChat(R.id.viewAcademicAdvisor, R.id.ivAcademicAdvisorColor, "guideCount", ChatTypeEnum.GUIDE)
        showChat(R.id.viewProgramAssistant, R.id.ivProgramAssistantColor, "assistCount", ChatTypeEnum.ASSISTANT)
        showChat(R.id.viewProgramManager, R.id.ivProgramManagerColor, "mangerCount", ChatTypeEnum.MANGER)
    }

    private fun showChat(rowId: Int, indicatorId: Int, countKey: String, type: ChatTypeEnum) {
        // A missing key counts as zero, so with no counts in the intent every row shows the
        // inactive colour. Any non-zero value, even a negative one, shows the active colour.
        val color = if (intent.getIntExtra(countKey, 0) == 0) R.color.communicate_inactive else R.color.communicate_active
        findViewById<ImageView>(indicatorId).setBackgroundColor(ContextCompat.getColor(this, color))
        findViewById<LinearLayout>(rowId).setOnClickListener {
            // The chat type goes through the Parcelable overload of putExtra, so the receiver
            // reads it back as a parcelable under "type".
            startActivity(Intent(this, ChatActivity::class.java).putExtra("type", type as Parcelable))
        }
    }
}
