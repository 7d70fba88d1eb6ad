/*
 * Lets the user pick training specializations, a table and a block, then saves that filter and
 * returns to the caller. The filter options load from the server on the IO scope, and the result
 * is handed to the main scope, where a success is stored in model and drives the chip list. The
 * click handlers for the table and block dialogs do nothing until model is set. Search reads the
 * chip selection and the dialog choices, saves them through ScheduleUseCases, and finishes the
 * screen with RESULT_OK.
 */
package com.fenleren.compass.features.trainingSchedule.filter

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.innerModel.MyTablesModel
import com.fenleren.compass.core.presentationEnums.TablesEnum
import com.fenleren.compass.core.utilities.PresentationConst
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.fenleren.entities.models.BlockModel
import com.fenleren.entities.models.FiltrationModel

import kotlinx.coroutines.launch

import timber.log.Timber

class ScheduleFilterActivity : BaseActivity() {

    /**
     * Holds the server's filter options; stays null until a load succeeds, so the dialogs and the
     * chip list depend on it.
     */
    private var model: FiltrationModel? = null
    private var trainSpecialAdapter: TrainSpecialAdapter? = null
    private var selectedTable: TablesEnum = TablesEnum.TABLE_ALL
    /**
     * -1 means no block was picked, and that value is passed to saveFilter unchanged.
     */
    private var selectedBlockId: Int = -1
    /**
     * Set only together with a block choice; when it is null, no "targetDate" extra is added to
     * the result.
     */
    private var targetDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.filter))

        init()
        clickers()
    }

    /**
     * Runs again from the retry button; controlViewsResponse receives every result, while only a
     * Success replaces model and rebuilds the list.
     */
    private fun init() {
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val result = ScheduleUseCases().getFilterFromServer()
            scopeMain.launch {
                if (result is Results.Success) {
                    model = result.value
                    updateUi()
                }
                controlViewsResponse(result)
            }
        }
        // The ?. skips wiring when the layout has no retry button; each call to init sets this
        // listener again.
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            init()
        }
    }

    /**
     * Builds a new adapter from model on each successful load, so any chips selected earlier are
     * lost after a retry.
     */
    private fun updateUi() {
        model?.let {
            // The flexbox manager wraps chips into rows that start at the left, instead of a
            // single scrolling line.
            findViewById<RecyclerView>(R.id.rvTrainSpecial).layoutManager = FlexboxLayoutManager(this).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
                alignItems = AlignItems.FLEX_START
            }
            trainSpecialAdapter = TrainSpecialAdapter(it.specialization)
            findViewById<RecyclerView>(R.id.rvTrainSpecial).adapter = trainSpecialAdapter
        }
    }

    private fun clickers() {
        findViewById<TextView>(R.id.tvTable).setOnClickListener { selectTable() }
        findViewById<TextView>(R.id.tvBlock).setOnClickListener { selectBlock() }
        findViewById<Button>(R.id.btnSearch).setOnClickListener { performSearching() }
    }

    private fun selectTable() {
        // The table options are constant, yet this check still keeps the dialog closed until the
        // filter has loaded.
        if (model != null) {
            SingleChoiceDialog(this,
                               getString(R.string.show_table),
                               PresentationConst.tablesOptions,
                               object : OnSingleDialogSelected<MyTablesModel> {
                                   override fun onSelected(value: MyTablesModel) {
                                       selectedTable = value.type
                                       findViewById<TextView>(R.id.tvTable).text = getString(value.name)
                                   }
                               })
        }
    }

    private fun selectBlock() {
        model?.let {
            SingleChoiceDialog(this,
                               getString(R.string.show_block),
                               it.blocks,
                               object : OnSingleDialogSelected<BlockModel> {
                                   // The block's fromDate is kept so the caller can jump to that
                                   // date once the screen finishes.
                                   override fun onSelected(value: BlockModel) {
                                       selectedBlockId = value.id
                                       findViewById<TextView>(R.id.tvBlock).text = value.name
                                       targetDate = value.fromDate
                                   }
                               })
        }
    }

    private fun performSearching() {
        // Before any load there is no adapter, so an empty array is saved.
        val selectedSpecialization: IntArray =
            trainSpecialAdapter?.selectionSet?.toIntArray() ?: intArrayOf()

        // Only TABLE_MINE maps to 1; TABLE_ALL and any other value map to -1. For example, the
        // default selectedTable gives -1.
        val tableNO: Int = if (selectedTable == TablesEnum.TABLE_MINE) 1 else -1
        Timber.e("==> $selectedSpecialization   ***   $tableNO ***  $selectedBlockId")
        ScheduleUseCases().saveFilter(selectedSpecialization, tableNO, selectedBlockId)

        // The intent carries only the optional date; the filter itself goes through saveFilter
        // before finish().
        val intent = Intent()
        targetDate?.let { intent.putExtra("targetDate", it) }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The layout that every findViewById in this class looks up.
     */
    override fun layoutResource(): Int {
        return R.layout.activity_schedule_filter
    }
}
