/*
 * Provides small Context helpers: a long toast that skips null or empty text, with an overload
 * that takes a string resource, a way to open a URL with whatever app handles ACTION_VIEW, and a
 * chain of four one-digit fields that moves focus forward as digits are typed.
 */
package com.fenleren.compass.core.extentions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toasting(message: String?) {
    if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.toasting(@StringRes messageResource: Int) = toasting(getString(messageResource))

fun Context.goToUrl(url: String?) {
    if (!url.isNullOrEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * One digit a field: a typed digit moves on to the next field, the last one to the button.
 */
fun Activity.sequenceEditText(e1: EditText, e2: EditText, e3: EditText, e4: EditText, btn: Button) {
    val fields = listOf(e1, e2, e3, e4)
    fields.forEachIndexed { index, field ->
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Focus moves only when the length is exactly 1, so clearing a field or pasting
                // longer text leaves it in place. For the fourth field, getOrNull(4) returns null
                // and focus goes to the button.
                if (s?.length == 1) (fields.getOrNull(index + 1) ?: btn).requestFocus()
            }
        })
    }
}
