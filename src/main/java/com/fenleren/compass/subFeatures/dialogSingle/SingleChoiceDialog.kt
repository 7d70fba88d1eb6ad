/*
 * Shows a list dialog as soon as it is constructed. Each supported model in the list is turned
 * into a display label. The labels feed a SingleChoiceAdapter inside a RecyclerView. A tap reports
 * the original item at the same position back through the callback, then closes the dialog.
 */
package com.fenleren.compass.subFeatures.dialogSingle

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.core.innerModel.AttachModel
import com.fenleren.compass.core.innerModel.MyTablesModel
import com.fenleren.compass.features.settings.general.GeneralSettingActivity
import com.fenleren.entities.models.BlockModel
import com.fenleren.entities.models.ComplainReasonModel
import com.fenleren.entities.models.CountryModel

class SingleChoiceDialog<T>(val context: Activity,
                            private val title: String,
                            private val myList: List<T>?,
                            private val callback: OnSingleDialogSelected<T>) : SingleChoiceAdapter.OnSingleClicked {
    /**
     * Labels shown in the list. A tapped position indexes myList directly, so each item needs a
     * branch below that adds exactly one label.
     */
    private val adapterList = mutableListOf<String>()
    /**
     * Assigned in init before show(), so it is set by the time onClicked can run.
     */
    private var dialog: AlertDialog

    init {
        // A null list leaves the dialog with no rows.
        myList?.forEach {
            when(it){
                is CountryModel ->{adapterList.add(it.name)}
                is MyTablesModel ->{adapterList.add(context.getString(it.name))}
                is AttachModel ->{adapterList.add(context.getString(it.name))}
                is BlockModel ->{adapterList.add(it.name)}
                is ComplainReasonModel ->{adapterList.add(it.reasons)}
                is GeneralSettingActivity.KeyValueClass ->{adapterList.add(context.getString(it.text))}
            }
        }
        // Runs after the labels are filled in, because the adapter is built from adapterList
        // inside creatingDialog.
        dialog = creatingDialog()
        dialog.show()
    }


    /**
     * The adapter calls this with the tapped row. It passes the matching source item to the
     * callback, then dismisses the dialog if it is still visible. It does nothing when myList is
     * null.
     */
    override fun onClicked(position: Int) {
        myList?.let {
            callback.onSelected(it[position])
            if(dialog.isShowing){
                dialog.dismiss()
            }
        }
    }

    //CREATING DIALOG
    @SuppressLint("InflateParams")
    private fun creatingDialog(): AlertDialog {
        val builder = AlertDialog.Builder(context)
        // Both views are inflated with no parent because the dialog hosts them; that null root is
        // why the lint check is suppressed.
        val titleView = context.layoutInflater.inflate(R.layout.custom_alert_title, null)
        val dialogView = context.layoutInflater.inflate(R.layout.dialog_single_choise, null)
        titleView.findViewById<TextView>(R.id.alertTitle).text = title
        builder.setCustomTitle(titleView)
        builder.setView(dialogView)

        val recyclerViewList = dialogView.findViewById<RecyclerView>(R.id.rvSingleSelect)
        // This dialog is the adapter's click listener, so taps are routed to onClicked.
        val adapter = SingleChoiceAdapter(adapterList,this)
        recyclerViewList.layoutManager = LinearLayoutManager(context)
        recyclerViewList.adapter = adapter
        return builder.create()


    }
}
