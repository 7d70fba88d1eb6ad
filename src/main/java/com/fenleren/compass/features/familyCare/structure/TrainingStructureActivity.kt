/*
 * Shows the training structure as a paged list. Page 1 is loaded through AccountUseCases on the IO
 * scope and the result is applied on the main scope. Scrolling triggers getMoreItems, which
 * fetches the next page while a loading footer is shown. The scroll listener and both loaders
 * share isLoading, isLastPage and currentPage. Tapping an entry opens TrainerPageActivity with
 * that entry's id, and the try-again button reruns the first load.
 */
package com.fenleren.compass.features.familyCare.structure

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.utilities.PaginationScrollListener
import com.fenleren.compass.features.familyCare.trainerInfo.TrainerPageActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.StructureUserModel
import com.fenleren.entities.models.TrainStructureModel

import kotlinx.coroutines.launch

class TrainingStructureActivity : BaseActivity(), TrainingStructureAdapter.OnTrainingClicked {
    private var adapter: TrainingStructureAdapter? = null
    private val list = mutableListOf<TrainStructureModel?>()
    private var isLastPage = false
    private var isLoading = false
    /**
     * Last page number requested, starting at 1; getMoreItems moves it forward and moves it back
     * again on failure.
     */
    private var currentPage = 1

    override fun layoutResource(): Int {
        return R.layout.activity_training_structure
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.training_sc))
        init()
        launching()
    }

    private fun init() {
        val linearLayoutManager = LinearLayoutManager(this)
        val rvTrainingStructure = findViewById<RecyclerView>(R.id.rvTrainingStructure)

        rvTrainingStructure?.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // Set before the request so isLoading() reports true while the page is in flight.
                isLoading = true
                getMoreItems()
            }
        })
        rvTrainingStructure?.layoutManager = linearLayoutManager
    }

    private fun launching() {
        // Any retry starts from page 1 again.
        currentPage = 1
        scopeIO.launch {
            scopeMain.launch {
                // View state is changed on the main scope before the request, and
                // controlViewsResponse updates it again once a result arrives.
                this@TrainingStructureActivity.controlViews()
            }
            val res = AccountUseCases().getTrainingStructure(currentPage)
            scopeMain.launch {
                if (res is Results.Success) {
                    // A new adapter is built and attached on each successful first load, so a
                    // retry replaces the previous one; clearData then addMoreInList fill it with
                    // page 1.
                    adapter = TrainingStructureAdapter(list, this@TrainingStructureActivity)
                    findViewById<RecyclerView>(R.id.rvTrainingStructure).adapter = adapter
                    adapter?.clearData()
                    val page = res.value
                    adapter?.addMoreInList(page?.data)
                    if (page != null) {
                        // For example, with last_page 3 the first load leaves isLastPage false,
                        // and it becomes true once currentPage reaches 3; a null page leaves the
                        // flag unchanged.
                        isLastPage = page.last_page == currentPage
                    }
                }
                // Runs for success and failure alike, so the views reflect either outcome.
                this@TrainingStructureActivity.controlViewsResponse(res)
            }
        }
        // The retry listener is set again on each call and simply reruns launching.
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            launching()
        }
    }

    private fun getMoreItems() {
        // The page number is advanced before the request so the fetch asks for the next page.
        currentPage += 1
        adapter?.addLoadingFooter()
        scopeIO.launch {
            val res = AccountUseCases().getTrainingStructure(currentPage)
            scopeMain.launch {
                // Either way the footer goes and isLoading is cleared; a failed page is asked for
                // again on the next scroll.
                if (res is Results.Success) {
                    adapter?.removeLoadingFooter()
                    val page = res.value
                    adapter?.addMoreInList(page?.data)
                    if (page != null) {
                        isLastPage = page.last_page == currentPage
                    }
                    isLoading = false
                } else {
                    adapter?.removeLoadingFooter()
                    // Undoes the increment from the start of getMoreItems so currentPage again
                    // names the last page that loaded.
                    currentPage -= 1
                    isLoading = false
                }
            }
        }
    }

    override fun onTrainingClicked(model: StructureUserModel) {
        // A null id, or one of any other type such as Long, matches no branch, so
        // TrainerPageActivity starts without an "id" extra.
        val pairs = arrayOf<Pair<String, Any?>>("id" to model.id)
        val intent = Intent(this, TrainerPageActivity::class.java)
        // Only String, Int and Parcelable values are put as extras
        for (pair in pairs) {
            when (val second = pair.second) {
                is String -> intent.putExtra(pair.first, second)
                is Int -> intent.putExtra(pair.first, second)
                is Parcelable -> intent.putExtra(pair.first, second)
            }
        }
        startActivity(intent)
    }

}
