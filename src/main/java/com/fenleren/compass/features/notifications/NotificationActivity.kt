/*
 * Shows the user's notifications as a paged list and opens a screen matching the type of a tapped
 * notification. launching loads page 1 on the IO scope, builds a fresh adapter over the shared
 * list on the main scope and records whether that was the last page. After that, the scroll
 * listener calls getMoreItems for each further page. isLoading, isLastPage and currentPage are
 * shared by the listener and both loaders, and are updated only inside main-scope blocks. Taps
 * come back through onNotificationClicked, which passes notifiableId to the chosen screen as an
 * "id" extra.
 */
package com.fenleren.compass.features.notifications

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.utilities.PaginationScrollListener
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.communication.voting.VotingActivity
import com.fenleren.compass.features.courses.details.CoursesDetailsActivity
import com.fenleren.compass.features.exams.details.ExamDetailsActivity
import com.fenleren.compass.features.familyCare.structure.TrainingStructureActivity
import com.fenleren.compass.features.lecture.LectureDetailsActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.NotificationsModel
import kotlinx.android.synthetic.main.activity_notification.*
import kotlinx.coroutines.launch

class NotificationActivity : BaseActivity(), NotificationsAdapter.OnNotificationClicked {

    /**
     * Handed to each adapter that launching creates.
     */
    val list: MutableList<NotificationsModel?> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.notifications))
        init()
        launching()
    }

    override fun layoutResource(): Int = R.layout.activity_notification

    var adapter: NotificationsAdapter? = null

    private var isLoading = false
    private var isLastPage = false
    /**
     * Pages are 1-based; getMoreItems raises this before each request and lowers it again if the
     * request fails.
     */
    private var currentPage = 1

    private fun init() {
        val layoutManager = LinearLayoutManager(this)
        rvNotifications?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // Set before the request starts, so isLoading reports true until getMoreItems
                // handles the response.
                isLoading = true
                getMoreItems()
            }

        })
        rvNotifications?.layoutManager = layoutManager
    }

    private fun launching() {
        // Restarts paging from the first page each time this runs.
        currentPage = 1
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val response = AccountUseCases().getNotifications(currentPage)
            scopeMain.launch {
                if (response is Results.Success) {
                    // A new adapter is attached on each successful first-page load, and only then
                    // are its old contents cleared and new items added.
                    adapter = NotificationsAdapter(list, this@NotificationActivity)
                    rvNotifications.adapter = adapter
                    adapter?.clearData()
                    val data = response.value
                    adapter?.addMoreInList(data?.data)
                    data?.let {
                        // With last_page 3, loading page 3 makes this true and paging stops. When
                        // data is null, the previous value is kept.
                        isLastPage = it.last_page == currentPage
                    }
                }
                // Runs for failed responses as well as successful ones.
                controlViewsResponse(response)
            }
        }
    }

    private fun getMoreItems() {
        // Raised before the request so the response can be compared with the page just asked for.
        currentPage++
        adapter?.addLoadingFooter()

        scopeIO.launch {
            val response = AccountUseCases().getNotifications(currentPage)
            scopeMain.launch {
                if (response is Results.Success) {
                    adapter?.removeLoadingFooter()
                    val data = response.value
                    adapter?.addMoreInList(data?.data)
                    data?.let {
                        isLastPage = it.last_page == currentPage
                    }
                    // Cleared only after the items are added, so no second page is requested while
                    // this one is still being applied.
                    isLoading = false
                } else {
                    // A failed page leaves no footer and is asked for again on the next scroll.
                    adapter?.removeLoadingFooter()
                    currentPage--
                    isLoading = false
                }
            }
        }
    }


    override fun onNotificationClicked(model: NotificationsModel) {
        // Types 1 and 5 both open exam details, and 7 and 8 both open the training structure. Type
        // 2 opens the academic day screen with no id. Any other type does nothing.
        when (model.type) {
            1 -> openDetails(ExamDetailsActivity::class.java, model.notifiableId)
            2 -> openActivity(AcademicDayActivity::class.java)
            3 -> openDetails(LectureDetailsActivity::class.java, model.notifiableId)
            4 -> openDetails(VotingActivity::class.java, model.notifiableId)
            5 -> openDetails(ExamDetailsActivity::class.java, model.notifiableId)
            6 -> openDetails(CoursesDetailsActivity::class.java, model.notifiableId)
            7 -> openDetails(TrainingStructureActivity::class.java, model.notifiableId)
            8 -> openDetails(TrainingStructureActivity::class.java, model.notifiableId)
        }
    }

    private fun openDetails(activityClass: Class<*>, id: Any?) {
        // If id is null or of a type other than String, Int or Parcelable, the screen starts with
        // no "id" extra.
        openActivity(activityClass, "id" to id)
    }

    // Only String, Int and Parcelable values are passed on as extras
    private fun openActivity(activityClass: Class<*>, vararg params: Pair<String, Any?>) {
        val intent = Intent(this, activityClass)
        params.forEach {
            when (val value = it.second) {
                is String -> intent.putExtra(it.first, value)
                is Int -> intent.putExtra(it.first, value)
                is Parcelable -> intent.putExtra(it.first, value)
            }
        }
        // Starts the screen even when no params are given.
        startActivity(intent)
    }
}
