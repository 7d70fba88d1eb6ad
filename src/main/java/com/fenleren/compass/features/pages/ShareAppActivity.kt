/*
 * Offers share cards that each pass the same shareMsg text to a ShareManger method for one target.
 * onCreate sets the toolbar title and then attaches the card listeners.
 */
package com.fenleren.compass.features.pages

import android.os.Bundle
import androidx.cardview.widget.CardView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.utilities.ShareManger

class ShareAppActivity : BaseActivity() {
    override fun layoutResource() = R.layout.activity_share_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.share_app))
        clickers()

    }

    private fun clickers() {
        // Each listener passes this activity together with shareMsg.
        findViewById<CardView>(R.id.viewShareWhatsApp).setOnClickListener {
            ShareManger.shareToWhatsApp(this, shareMsg)
        }
        findViewById<CardView>(R.id.viewShareFacebook).setOnClickListener {
            ShareManger.shareToFaceBook(this, shareMsg)
        }
        findViewById<CardView>(R.id.viewShareTwitter).setOnClickListener {
            ShareManger.shareToTwitter(this, shareMsg)
        }
        findViewById<CardView>(R.id.viewShareInstgram).setOnClickListener {
            ShareManger.shareToInstaGram(this, shareMsg)
        }
    }

    public val shareTitle = "Compass"
    /**
     * All four cards share this message, so changing it changes the text sent to every target.
     */
    public val shareMsg = "Download Compass now from here"
}
