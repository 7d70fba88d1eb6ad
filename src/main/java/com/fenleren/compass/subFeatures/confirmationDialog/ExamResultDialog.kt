/*
 * Creates and shows a dialog with the user's degree, the exam's degree and a rate button, and
 * returns it so the caller can dismiss it later. The callback runs only from that button, never
 * from a back press.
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

class ExamResultDialog {
    fun showDialog(
        context: Activity?,
        userDegree: String?,
        examDegree: String? = null,
        callback: (() -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context!!, R.style.dialogStyle)
        // Window features must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_exam_result)
        dialog.setCanceledOnTouchOutside(false)

        val tvUserDegree = dialog.findViewById<TextView>(R.id.tvUserDegree)
        val tvExamDegree = dialog.findViewById<TextView>(R.id.tvExamDegree)

        // A null degree calls gone() on its view instead of setting text.
        if (userDegree != null)
            tvUserDegree.text = userDegree
        else
            tvUserDegree.gone()
        if (examDegree != null)
            tvExamDegree.text = examDegree
        else
            tvExamDegree.gone()

        val btnRate = dialog.findViewById<Button>(R.id.btnRate)
        btnRate.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback sees it already
            // closing.
            dialog.dismiss()
            callback?.invoke()
        }
        dialog.show()
        return dialog
    }
}
