/*
 * Provides intent helpers: image and PDF pickers whose results come back under the caller's
 * request code, a way to copy a picked content URI into the cache so it can be read by path, and
 * launchers for a web page, a chat link and the dialer.
 */
package com.fenleren.compass.core.utilities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object IntentsForActions {

    fun pickImage(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }

    fun pickPdf(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"), requestCode)
    }

    /**
     * A picked file copied into the app's cache, so that it can be read as a plain path.
     */
    fun getPath(context: Context, uri: Uri): String {
        // The timestamp prefix gives each copy its own file name when the same file is picked more
        // than once.
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: "picked"
        val file = File(context.cacheDir, "${System.currentTimeMillis()}_$name")
        // A null stream throws here, and getFilePath turns that, or any other copy error, into
        // null.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.path
    }

    fun getFilePath(context: Context, uri: Uri): String? =
        try {
            getPath(context, uri)
        } catch (e: Exception) {
            null
        }

    fun website(activity: Activity, url: String?) {
        if (url.isNullOrEmpty()) return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun whatsApp(activity: Activity, phone: String) {
        // Only digits stay in the link, so "+1 555-0100" becomes 15550100.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${phone.filter { it.isDigit() }}")))
    }

    fun callNumber(activity: Activity, phone: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
