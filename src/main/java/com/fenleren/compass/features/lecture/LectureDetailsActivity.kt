/*
 * Shows one lecture's details, fetched by the integer id passed in the launching intent, and lets
 * the user download the lecture's files. onCreate reads the id and calls launching. launching
 * makes the use case call on the IO scope, then switches to the main scope to update the views: it
 * shows the loading state, fills the views through updateUi when the call succeeds, and passes
 * every result to controlViewsResponse. updateUi binds the fields, sets up the files and notes
 * lists, and builds three tabs whose selection switches which of three panes is visible. File taps
 * in LectureFilesAdapter come back through downloadFile and are queued with the system
 * DownloadManager.
 */
package com.fenleren.compass.features.lecture

import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.getDayWeekName
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.hideStatusBar
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.visible
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.LectureDetailsModel

import kotlinx.coroutines.launch

class LectureDetailsActivity: BaseActivity(), LectureFilesAdapter.OnFileClickToDownload {
    /**
     * Stays -1 when the intent has no "id" extra, and that value is still passed to
     * getLectureDetails.
     */
    private var id = -1
    /**
     * Null until a Results.Success arrives; updateUi does nothing while it is null.
     */
    private var model: LectureDetailsModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        // Must be set before launching(), because the coroutine reads this field when it makes the
        // request.
        id = intent.getIntExtra("id", -1)
        launching()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }

    }

    private fun launching() {
        scopeIO.launch {
            // This launch does not wait to finish, so the request on the next lines may start
            // before controlViews runs.
            scopeMain.launch {
                controlViews()
            }
            val result = AccountUseCases().getLectureDetails(id)
            scopeMain.launch {
                if (result is Results.Success) {
                    model = result.value
                    updateUi()
                }
                // Runs for every result; on failure the model is left unchanged and the fields are
                // not filled.
                controlViewsResponse(result)
            }
        }
    }

    private fun updateUi() {
        model?.also {
            findViewById<RoundedImageView>(R.id.ivProfile)?.also { iv ->
                iv.loadServerImage(it.userImage)
            }
            findViewById<TextView>(R.id.tvName)?.also { t ->
                t.text = it.userName
            }
            findViewById<TextView>(R.id.tvDayWeek).also { t ->
                t.text = getDayWeekName(it.originDate)
            }
            // originDate must have at least 10 characters in a year-first form such as
            // "YYYY-MM-DD…": characters 8–9 give the day and characters 0–3 give the year.
            findViewById<TextView>(R.id.tvDay).also { t ->
                t.text = it.originDate!!.substring(8, 10)
            }
            findViewById<TextView>(R.id.tvYear).also { t ->
                t.text = it.originDate!!.substring(0, 4)
            }
            findViewById<TextView>(R.id.tvExamTitle).also { t ->
                t.text = it.name
            }
            findViewById<TextView>(R.id.tvDrName).also { t ->
                t.text = it.coachName
            }
            findViewById<TextView>(R.id.tvTimeFromTo).also { t ->
                t.text = it.startTime + " - " + it.endTime
            }
            findViewById<TextView>(R.id.tvDate).also { t ->
                t.text = it.date
            }
            findViewById<TextView>(R.id.tvCity).also { t ->
                t.text = it.city
            }
            findViewById<TextView>(R.id.tvAddress).also { t ->
                t.text = it.address
            }
            findViewById<TextView>(R.id.tvNotes).also { t ->
                t.text = it.notes
            }
            // joinToString uses its default ", " separator, so two levels named "A" and "B" show
            // as "A, B".
            findViewById<TextView>(R.id.tvLevel).also { t ->
                t.text = it.levels.joinToString { item -> item.name }
            }
            // The layout manager and the adapter are set through two separate lookups of the same
            // list, and the same is done for rvNotes below.
            findViewById<RecyclerView>(R.id.rvFiles)?.also { rv ->
                rv.layoutManager = LinearLayoutManager(this)
            }
            findViewById<RecyclerView>(R.id.rvFiles)?.also { rv ->
                rv.adapter = LectureFilesAdapter(it.files,this)
            }
            findViewById<RecyclerView>(R.id.rvNotes)?.also { rv ->
                rv.layoutManager = LinearLayoutManager(this)
            }
            findViewById<RecyclerView>(R.id.rvNotes)?.also { rv ->
                rv.adapter = LectureNotesAdapter(it.allNotes)
            }

            // Tab positions 0, 1 and 2 (details, files, notes) match the cases in
            // changingViewWhenClickOnTab. Every call to updateUi adds three more tabs.
            findViewById<TabLayout>(R.id.tabTypes).also { tl ->
                tl.addTab(tl.newTab().setText(getString(R.string.details)))
                tl.addTab(tl.newTab().setText(getString(R.string.files)))
                tl.addTab(tl.newTab().setText(getString(R.string.notes)))
                tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.also {
                            changingViewWhenClickOnTab(it.position)
                        }
                    }
                })
            }
            // The first added tab is selected automatically before the listener is attached, so
            // onTabSelected never fires for it; this call shows the details pane directly.
            changingViewWhenClickOnTab(0)
        }
    }






    /**
     * All three panes are hidden first so that only the chosen one shows; any position outside
     * 0..2 leaves all three hidden.
     */
    private fun changingViewWhenClickOnTab(position: Int) {
        findViewById<ScrollView>(R.id.viewDetails).gone()
        findViewById<RecyclerView>(R.id.rvFiles).gone()
        findViewById<RecyclerView>(R.id.rvNotes).gone()
        when (position) {
            0 -> {
                findViewById<ScrollView>(R.id.viewDetails).visible()
            }
            1 -> {
                findViewById<RecyclerView>(R.id.rvFiles).visible()
            }
            2 -> {
                findViewById<RecyclerView>(R.id.rvNotes).visible()
            }
        }
    }

    override fun layoutResource(): Int {
        return R.layout.activity_lecture_details
    }

    /**
     * Called by LectureFilesAdapter with the file string of the tapped row.
     */
    override fun downloadFile(downloadUrl:String) {
        downloadFiles(downloadUrl)
    }
    /**
     * Queues the URL with the system download service over Wi-Fi or mobile data. It saves to the
     * public Downloads folder under the URL's last path segment and keeps a notification after
     * completion. The download id returned by enqueue is not kept.
     */
    private fun downloadFiles(file: String) {
        val uri = Uri.parse(file)
        val downloadManager: DownloadManager =
            getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle("Data Download")
        request.setDescription("Android Data download using DownloadManager.")
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadManager.enqueue(request)
    }
}
