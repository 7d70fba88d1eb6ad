/*
 * Shows a dialog holding one image loaded from a server reference. It is a singleton object with
 * no stored state, and each call builds a new Dialog and returns it.
 */
package com.fenleren.compass.subFeatures.confirmationDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ImageView
import com.fenleren.compass.R
import com.fenleren.compass.core.extentions.loadServerImage

object ImagePopDialog {

    fun showingDialog(context: Activity?, image: String?): Dialog {
        val dialog = Dialog(context!!)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Per the platform's documented behaviour, passing true here also makes the dialog
        // cancelable, overriding the earlier setCancelable(false).
        dialog.setCanceledOnTouchOutside(true)

        dialog.setContentView(R.layout.dialog_image)
        val ivImage = dialog.findViewById<ImageView>(R.id.ivImage)
        ivImage.loadServerImage(image)

        dialog.show()

        return dialog
    }
}
