/*
 * Loads the evaluation questions for one academic day, lists them, and posts the user's answers
 * back. onCreate reads the day id and starts the fetch, and a successful fetch calls updateUi to
 * bind the adapter and wire the submit button. Submitting validates required questions, then
 * makeRequest builds the request map. Network calls run on scopeIO, and every view or dialog
 * change is posted to scopeMain.
 */
package com.fenleren.compass.features.academicDay.evaludate

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.EvaluationModel
import kotlinx.android.synthetic.main.activity_evaluate_academic_day.*
import kotlinx.coroutines.launch

class EvaluateAcademicDayActivity : BaseActivity() {

    override fun layoutResource(): Int = R.layout.activity_evaluate_academic_day

    /**
     * onCreate overwrites this with the "id" extra before any request, using -1 when the extra is
     * absent, so the initial 1 is never sent.
     */
    private var academicDayId: Int = 1

    private lateinit var questions: List<EvaluationModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContextToLoadingDialog(this)
        academicDayId = intent.getIntExtra("id",-1)
        setToolbar(getString(R.string.rate_academy_day))
        getEvaluationQuestions()
    }

    private fun getEvaluationQuestions() {
        // The fetch runs off the main thread, while controlViews and the result handling go to
        // scopeMain because they touch views.
        scopeIO.launch {
            scopeMain.launch { controlViews() }
            val result = AccountUseCases().getEvaluationQuestions(academicDayId)
            scopeMain.launch {
                when (result) {
                    is Results.Success -> {
                        // questions is set only on Success, and updateUi, its only reader, runs just
                        // after.
                        questions = result.value!!
                        updateUi()
                    }

                    else -> {}
                }
                controlViewsResponse(result)
            }
        }
    }

    fun updateUi() {
        rvEvaluation.layoutManager = LinearLayoutManager(this@EvaluateAcademicDayActivity)
        // The adapter gets a mutable copy, and both validation and makeRequest read answers from
        // quesAdapter.list rather than from questions.
        val quesAdapter: EvaluationAdapter = EvaluationAdapter(questions.toMutableList())
        rvEvaluation.adapter = quesAdapter

        button.setOnClickListener {
            var allAnswered = true
            // Every required question is checked without stopping, so several toasts can appear;
            // an unanswered item at i = 2 toasts the question_required text followed by " 3 ".
            quesAdapter.list.forEachIndexed { i, ques ->
                when (ques.status) {
                    "required" -> {
                        // A required question counts as answered if it has either a text answer or a star rating
                        if (ques.answer.isNullOrEmpty() && ques.stars == 0.0f) {
                            allAnswered = false
                            toasting(getString(R.string.question_required) + " " + (i + 1) + " ")
                        }
                    }
                }

            }
            if (allAnswered) {
                makeRequest(quesAdapter)
            }
        }
    }

    private fun makeRequest(quesAdapter: EvaluationAdapter) {
        val hashMap: MutableMap<String, Any> = mutableMapOf()
        hashMap["academic_day_id"] = academicDayId

        val rates: MutableList<AnswersMode> = mutableListOf()
        quesAdapter.list.forEach {
            // Star questions always send their Float rating, even 0, while other types skip a null
            // answer but still send an empty string.
            when (it.type) {
                "star" -> {
                    rates.add(AnswersMode(it.id, it.stars))
                }

                else -> {
                    if (it.answer != null)
                        rates.add(AnswersMode(it.id, it.answer))
                }
            }
        }
        hashMap["rates"] = rates

        // The loading dialog is shown before the request and dismissed before the result is
        // handled; on Success the screen closes through onBackPressed.
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }
            val result = AccountUseCases().evaluationAnswers(hashMap)
            scopeMain.launch {
                dismissLoadingDialog()
                when (result) {
                    is Results.Success -> {
                        toasting(R.string.success_voting)
                        onBackPressed()
                    }

                    else -> {}
                }
                controlLoadingResponse(result)
            }
        }
    }

    /**
     * One entry of "rates": answer holds the Float stars for star questions or the text answer
     * otherwise, hence Any?.
     */
    data class AnswersMode(
        var id: Int,
        var answer: Any?
    )
}
