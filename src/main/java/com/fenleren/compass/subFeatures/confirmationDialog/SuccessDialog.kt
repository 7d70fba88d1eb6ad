/*
 * Shows a success message with an optional title and subtitle and returns the dialog. The callback
 * is tied to dismissal rather than to a button, so it runs however the dialog closes: an outside
 * touch, a back press or a dismiss() call from the caller.
 */
package com.fenleren.compass.subFeatures.confirmationDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.fenleren.compass.R
import com.fenleren.compass.core.extentions.gone

class SuccessDialog {
    fun showDialog(
        context: Activity?,
        title: String?,
        subTitle: String? = null,
        callback: (() -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context!!, R.style.dialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_success)
        // Outside touches close the dialog, which also fires the dismiss listener below.
        dialog.setCanceledOnTouchOutside(true)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvSubTitle = dialog.findViewById<TextView>(R.id.tvSubTitle)

        if (title != null)
            tvTitle.text = title
        else
            tvTitle.gone()
        // A null subtitle, the default, calls gone() on its view.
        if (subTitle != null)
            tvSubTitle.text = subTitle
        else
            tvSubTitle.gone()


        dialog.setOnDismissListener {
            callback?.invoke()
        }
        dialog.show()
        return dialog
    }
}
