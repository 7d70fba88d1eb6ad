package com.fenleren.compass.core.extentions

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.fenleren.compass.R
import com.fenleren.compass.features.login.LoginActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun EditText.value(): String = text.toString().trim()

/**
 * Tells a visitor that this part needs an account, with a way to log in.
 */
fun View.showLoginSnackBar() {
    Snackbar.make(this, R.string.login_first, Snackbar.LENGTH_LONG)
        .setAction(R.string.login) { context.startActivity(Intent(context, LoginActivity::class.java)) }
        .show()
}

/**
 * Downloads the picture off the main thread; a row recycled meanwhile keeps its newer picture.
 */
fun ImageView.loadServerImage(url: String?) {
    tag = url
    if (url.isNullOrEmpty()) return
    GlobalScope.launch(Dispatchers.IO) {
        val bitmap = try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        withContext(Dispatchers.Main) {
            if (bitmap != null && tag == url) setImageBitmap(bitmap)
        }
    }
}

fun ImageView.loadServerImageForDoctors(url: String?) = loadServerImage(url)

/**
 * No map service is reachable, so the place shows as a plain map-coloured picture.
 */
fun ImageView.loadMapImage(lat: String?, lng: String?) {
    setImageDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.green)))
    contentDescription = "$lat,$lng"
}
