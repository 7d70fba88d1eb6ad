/*
 * Shows a confirmation dialog with an optional title, an optional subtitle and two buttons, and
 * returns the shown dialog. Cancel only closes it, while OK closes it and then runs the callback,
 * so the caller's action needs an explicit confirmation. Touches outside the dialog are ignored.
 */
package com.fenleren.compass.subFeatures.confirmationDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.fenleren.compass.R
import com.fenleren.compass.core.extentions.gone

class ExitExamDialog {
    fun showDialog(
        context: Activity?,
        title: String?,
        subTitle: String? = null,
        callback: (() -> Unit)? = null
    ): Dialog {
        // A null Activity fails here at context!! before any window is built.
        val dialog = Dialog(context!!, R.style.dialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_exit_exam)
        dialog.setCanceledOnTouchOutside(false)

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvSubTitle = dialog.findViewById<TextView>(R.id.tvSubTitle)

        if (title != null)
            tvTitle.text = title
        else
            tvTitle.gone()
        // Either text being null calls gone() on its view instead of setting text.
        if (subTitle != null)
            tvSubTitle.text = subTitle
        else
            tvSubTitle.gone()

        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        btnOk.setOnClickListener {
            dialog.dismiss()
            callback?.invoke()
        }
        dialog.show()
        return dialog
    }
}
