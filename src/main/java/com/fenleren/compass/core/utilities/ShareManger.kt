/*
 * Shares plain text with an ACTION_SEND intent limited to one app's package. If no activity in
 * that package handles the intent, the same text goes to the system chooser instead.
 */
package com.fenleren.compass.core.utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

object ShareManger {

    private fun share(activity: Activity, msg: String, app: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, msg)
        try {
            // The package is set on a copy of the intent, so the chooser fallback receives the
            // intent without the package restriction.
            activity.startActivity(Intent(intent).setPackage(app))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }

    fun shareToWhatsApp(activity: Activity, msg: String) = share(activity, msg, "com.whatsapp")

    fun shareToFaceBook(activity: Activity, msg: String) = share(activity, msg, "com.facebook.katana")

    fun shareToTwitter(activity: Activity, msg: String) = share(activity, msg, "com.twitter.android")

    fun shareToInstaGram(activity: Activity, msg: String) = share(activity, msg, "com.instagram.android")
}
