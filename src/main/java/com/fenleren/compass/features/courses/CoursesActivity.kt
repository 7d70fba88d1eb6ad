/*
 * Shows a paged list of courses: onCreate sets the toolbar, attaches a pagination scroll listener
 * to the recycler and then loads page 1. Each page is fetched with AccountUseCases on scopeIO, and
 * the result is applied on scopeMain through the adapter, which writes into this activity's own
 * list. The listener callbacks and both loaders share the fields currentPage, isLoading and
 * isLastPage. A page request sets isLoading first, and each response decides whether more pages
 * remain. Tapping a row opens CoursesDetailsActivity with the course id.
 */
package com.fenleren.compass.features.courses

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
import com.fenleren.compass.features.courses.details.CoursesDetailsActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.CoursesModel
import kotlinx.android.synthetic.main.activity_courses.*
import kotlinx.coroutines.launch

class CoursesActivity : BaseActivity(), CoursesAdapter.OnCoursesClicked {
    override fun layoutResource(): Int {
        return R.layout.activity_courses
    }

    var adapter: CoursesAdapter?=null
    var isLastPage = false
    var isLoading = false
    /**
     * Shared with the adapter, which adds and removes entries in place; a null entry stands for
     * the loading footer row.
     */
    val list= mutableListOf<CoursesModel?>()
    /**
     * The 1-based number of the last page requested; launching resets it to 1.
     */
    var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.courses_and_train))
        init()
        launching()
    }


    private fun init() {
        val layoutManager = LinearLayoutManager(this)
        rvCourses?.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            // These overrides hand the activity's two flags to the listener each time it asks.
            override fun isLastPage() = isLastPage

            override fun isLoading() = isLoading

            override fun loadMoreItems() {
                // Set before the request starts, so isLoading() answers true until the response in
                // getMoreItems clears it.
                isLoading = true
                getMoreItems()
            }
        })
        rvCourses?.layoutManager = layoutManager
    }

    private fun launching() {
        currentPage = 1
        // View changes are posted to scopeMain, while the request itself runs on scopeIO.
        scopeIO.launch {
            scopeMain.launch {
                controlViews()
            }
            val response = AccountUseCases().getCourses(currentPage)
            scopeMain.launch {
                if (response is Results.Success) {
                    // Each launching call wraps the same list in a fresh adapter, and clearData
                    // then drops any rows left from an earlier load before page 1 is added.
                    adapter = CoursesAdapter(list, this@CoursesActivity)
                    rvCourses.adapter = adapter
                    adapter?.clearData()
                    val res = response.value
                    adapter?.addMoreInList(res?.data)
                    if (res != null) {
                        // With last_page 3, loading page 3 makes this true and stops paging; a
                        // null body leaves the flag as it was.
                        isLastPage =res.last_page== currentPage
                    }

                }
                // Runs after a success and after a failure alike, once the list is filled.
                controlViewsResponse(response)
            }
        }
    }

    private fun getMoreItems(){
        // The page number is raised before the request, and a null footer row is appended so a
        // loading row shows while it is fetched.
        currentPage++
        adapter?.addLoadingFooter()

        scopeIO.launch {
            val response = AccountUseCases().getCourses(currentPage)
            scopeMain.launch {
                if (response is Results.Success) {
                    // The footer comes out before the new rows go in, so it never ends up in the
                    // middle of the list.
                    adapter?.removeLoadingFooter()
                    val res = response.value
                    adapter?.addMoreInList(res?.data)
                    if (res != null) {
                        isLastPage =res.last_page== currentPage
                    }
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

    override fun onCourseClicked(model: CoursesModel) {
        // Only String, Int and Parcelable values become extras, so an id of any other type, or a
        // null id, is not passed to the details screen.
        val pairs = arrayOf<Pair<String, Any?>>(Pair("id", model.id))
        val intent = Intent(this, CoursesDetailsActivity::class.java)
        for (pair in pairs) {
            val second = pair.second
            when (second) {
                is String -> intent.putExtra(pair.first, second)
                is Int -> intent.putExtra(pair.first, second)
                is Parcelable -> intent.putExtra(pair.first, second)
            }
        }
        startActivity(intent)
    }

}
