/*
 * Each check reads the trimmed text of a field and returns true when it passes. When it fails, the
 * check sets an error on the field, moves focus there and returns false. Chaining the checks with
 * && therefore stops at the first failing field.
 */
package com.fenleren.compass.core.utilities

import android.util.Patterns
import android.widget.EditText
import com.fenleren.compass.R
import com.fenleren.compass.core.extentions.value

/**
 * Each check shows its own message on the field it rejects.
 */
object ValidationLayer {

    private fun EditText.reject(message: Int): Boolean {
        error = context.getString(message)
        requestFocus()
        return false
    }

    fun validateEmpty(editText: EditText): Boolean =
        if (editText.value().isEmpty()) editText.reject(R.string.required_field) else true

    /**
     * The trimmed text must be 8 to 15 ASCII digits with no '+' or spaces, so "12345678" passes
     * and "1234567" fails.
     */
    fun validatePhone(editText: EditText): Boolean =
        if (!editText.value().matches(Regex("[0-9]{8,15}"))) editText.reject(R.string.invalid_phone) else true

    fun validateLength(editText: EditText): Boolean =
        if (editText.value().length < 6) editText.reject(R.string.short_password) else true

    /**
     * A mismatch marks the original field, not the copy.
     */
    fun validateMatch(originalET: EditText, copyET: EditText): Boolean =
        if (originalET.value() != copyET.value()) originalET.reject(R.string.password_not_match) else true

    fun validateEmail(editText: EditText): Boolean =
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.value()).matches()) editText.reject(R.string.invalid_email) else true
}
