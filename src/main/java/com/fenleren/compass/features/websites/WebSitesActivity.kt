/*
 * Shows a paged list of web sites and opens a site's link when its row is tapped. The scroll
 * listener set up in init reads isLoading and isLastPage and calls loadMoreItems, which leads to
 * getMoreItems. launching fetches page 1 on the IO scope, then builds a fresh adapter on the main
 * scope. getMoreItems fetches the following pages and appends them to the same list. currentPage,
 * isLoading and isLastPage are shared by the listener and both fetch paths.
 */
package com.fenleren.compass.features.websites

import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.utilities.IntentsForActions
import com.fenleren.compass.core.utilities.PaginationScrollListener
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.WebSitesModel
import kotlinx.coroutines.launch

class WebSitesActivity : BaseActivity(),
    WebSitesAdapter.OnWebSiteClicked {

    /**
     * The same list instance is handed to every adapter built in launching, so the adapter's
     * changes show up here. A null entry stands for the loading footer row.
     */
    private val list = mutableListOf<WebSitesModel?>()
    private var adapter : WebSitesAdapter?= null

    private var currentPage = 1
    private var isLoading = false
    /**
     * Set when the server's last_page equals the page just loaded; for example, last_page 3 after
     * page 3 makes it true.
     */
    private var isLastPage = false


    override fun layoutResource(): Int = R.layout.activity_web_sites


    override  fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setToolbar(getString(R.string.websites_care))

        init()
        launching()

    }


    private fun init() {

        val layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView?>(R.id.rvWebSites)?.addOnScrollListener(
            object : PaginationScrollListener(layoutManager) {

                override fun isLastPage(): Boolean
                    = this@WebSitesActivity.isLastPage//return true or false if it's last page or not

                override fun isLoading(): Boolean
                    = this@WebSitesActivity.isLoading
                    //return true or false if it's loading data or not

                override fun loadMoreItems() {

                    // Set before the request so the listener sees a load in progress; it is reset
                    // only in getMoreItems's result handler.
                    this@WebSitesActivity.isLoading = true
                    getMoreItems()
                }
            })

        // The listener above was built with this same layoutManager, so it reads positions from
        // the manager the view actually uses.
        findViewById<RecyclerView?>(R.id.rvWebSites)?.layoutManager = layoutManager

    }


    private fun launching() {

        // Reset so that a retry starts again from the first page.
        currentPage = 1

        scopeIO.launch {

            // View changes are posted to the main scope while the request itself runs on the IO
            // scope.
            scopeMain.launch {
                controlViews()
            }

            val result = AccountUseCases().getWebSites(currentPage)

            scopeMain.launch {

                if (result is Results.Success) {

                    // A new adapter is created over the shared list on each successful first-page
                    // load, and clearData empties that list before page 1 is appended.
                    adapter = WebSitesAdapter(list, this@WebSitesActivity)
                    findViewById<RecyclerView>(R.id.rvWebSites).adapter = adapter
                    adapter?.clearData()

                    val response = result.value
                    adapter?.addMoreInList(response?.data)
                    response?.let { isLastPage = (it.last_page == currentPage) }
                }

                // Runs for both success and failure results.
                controlViewsResponse(result)
            }
        }

        // Registered again on each call; tapping it repeats the whole first-page load.
        findViewById<Button?>(R.id.btnTryAgain)?.setOnClickListener { launching() }

    }


    private fun getMoreItems() {

        // Advanced before the request and rolled back if the request fails.
        currentPage += 1

        // Appends a null entry that is drawn as a loading row; both result branches remove it.
        adapter?.addLoadingFooter()

        scopeIO.launch {

            val result = AccountUseCases().getWebSites(currentPage)

            scopeMain.launch {


                if (result is Results.Success) {
                    adapter?.removeLoadingFooter()

                    val response = result.value
                    adapter?.addMoreInList(response?.data)
                    response?.let { isLastPage = (it.last_page == currentPage) }
                    isLoading = false
                } else {
                    // A failed page leaves no footer and is asked for again on the next scroll.
                    adapter?.removeLoadingFooter()
                    // For example, if page 3 fails, currentPage returns to 2, so the next call to
                    // getMoreItems requests 3 again.
                    currentPage -= 1
                    isLoading = false
                }

            }
        }

    }


    override fun onWebSiteClicked(model: WebSitesModel) {

        IntentsForActions.website(this, model.link)

    }


}
