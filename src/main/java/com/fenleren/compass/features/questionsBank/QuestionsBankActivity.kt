/*
 * Shows the question bank as an endlessly scrolling list: onCreate sets the toolbar, attaches a
 * pagination scroll listener and loads page 1. Requests run in scopeIO, and every adapter or flag
 * change is posted to scopeMain. The listener reads isLoading and isLastPage before it loads more,
 * and both are kept in step with currentPage. Tapping a row opens QuestionsBankDetailsActivity
 * with the row's id and title.
 */
package com.fenleren.compass.features.questionsBank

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
import com.fenleren.compass.features.questionsBank.details.QuestionsBankDetailsActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.QuestionBankModel
import kotlinx.android.synthetic.main.activity_questions_bank.*
import kotlinx.coroutines.launch

class QuestionsBankActivity : BaseActivity(), QuestionBankAdapter.OnQuestionBankClicked {

    private var adapter: QuestionBankAdapter? = null
    var isLastPage: Boolean = false
    var isLoading: Boolean = false
    /**
     * Shared with the adapter, which adds and removes entries in it, including the null footer
     * entry.
     */
    private val list = mutableListOf<QuestionBankModel?>()
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.questions_bank))
        init()
        launching()
    }

    private fun init() {
        val mLayoutManager = LinearLayoutManager(this)
        rvBank?.addOnScrollListener(object : PaginationScrollListener(mLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // isLoading stays true until getMoreItems' result is handled on the main scope,
            // whether the request succeeds or fails.
            override fun loadMoreItems() {
                isLoading = true
                getMoreItems()
            }
        })
        rvBank?.layoutManager = mLayoutManager
    }

    private fun launching() {
        currentPage = 1
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            when (val res = AccountUseCases().getQuestionsBank(currentPage)) {
                is Results.Success -> {
                    scopeMain.launch {
                        // Each successful first-page load builds a fresh adapter over the same
                        // list and clears it, so rows from an earlier load are dropped before page
                        // 1 is added.
                        adapter = QuestionBankAdapter(list, this@QuestionsBankActivity)
                        rvBank.adapter = adapter

                        adapter?.clearData()

                        val page = res.value
                        adapter?.addMoreInList(page?.data)

                        // With last_page 3, page 1 leaves isLastPage false, and it becomes true
                        // once currentPage reaches 3. A null page leaves the flag unchanged.
                        page?.let { isLastPage = it.last_page == currentPage }

                        controlViewsResponse(res)
                    }
                }
                else -> {
                    scopeMain.launch { controlViewsResponse(res) }
                }
            }
        }
    }

    private fun getMoreItems() {
        // The page number is advanced before the request and taken back on failure, so a failed
        // page is requested again next time.
        currentPage++
        adapter?.addLoadingFooter()
        scopeIO.launch {
            when (val res = AccountUseCases().getQuestionsBank(currentPage)) {
                is Results.Success -> {
                    scopeMain.launch {
                        // The footer is the last entry, so it is removed first and the new rows
                        // are then appended after the real items.
                        adapter?.removeLoadingFooter()
                        val page = res.value
                        adapter?.addMoreInList(page?.data)
                        page?.let {
                            isLastPage = it.last_page == currentPage
                        }
                        isLoading = false
                    }
                }
                else -> scopeMain.launch {
                    // A failed page leaves no footer and is asked for again on the next scroll.
                    adapter?.removeLoadingFooter()
                    currentPage--
                    isLoading = false
                }
            }
        }

    }

    override fun onQuestionBankClicked(model: QuestionBankModel) {
        // Only String, Int and Parcelable values become extras. Any other type, or a null id or
        // name, is skipped and no extra is put for it.
        val pairs = arrayOf<Pair<String, Any?>>(
            Pair("id", model.id), Pair("myTitle", model.name)
        )
        val intent = Intent(this, QuestionsBankDetailsActivity::class.java)
        for (pair in pairs) {
            when (val second = pair.second) {
                is String -> intent.putExtra(pair.first, second)
                is Int -> intent.putExtra(pair.first, second)
                is Parcelable -> intent.putExtra(pair.first, second)
            }
        }
        startActivity(intent)
    }

    override fun layoutResource(): Int {
        return R.layout.activity_questions_bank
    }

}
