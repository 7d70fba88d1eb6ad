/*
 * Shows the questions of one exam bank one at a time, with the answers of the current question
 * listed below it. onCreate reads the bank id and title from the intent and calls launching, which
 * fetches the questions off the main thread and passes a successful result to updateUi. updateUi
 * installs Next and Back handlers that move selectedIndex, and goToNextQuestion redraws the screen
 * for the current index. Because of this, questions must be set before either of them runs.
 */
package com.fenleren.compass.features.questionsBank.details

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.visible
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.ExamBankQuestionsModel
import kotlinx.coroutines.launch

class QuestionsBankDetailsActivity : BaseActivity() {
    private var id = 1
    private var selectedIndex = 0
    private lateinit var questions: List<ExamBankQuestionsModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "id" extra gives -1, which replaces the field's starting value of 1 before the
        // fetch uses it.
        id = intent.getIntExtra("id", -1)
        setToolbar(intent.getStringExtra("myTitle"))
        launching()
    }

    private fun launching() {
        scopeIO.launch {
            // The loading views are switched on the main scope while the fetch continues on the IO
            // scope.
            scopeMain.launch {
                controlViews()
            }
            val result = AccountUseCases().getExamBankQuestions(id)
            // On success the list is stored and drawn. controlViewsResponse gets the result
            // whatever its outcome, and Try Again repeats the whole load.
            scopeMain.launch {
                if (result is Results.Success) {
                    questions = result.value!!
                    updateUi()
                }
                controlViewsResponse(result)
            }
        }
        findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener {
            launching()
        }
    }

    fun updateUi() {
        // A bank without questions is left to the empty state.
        if (questions.isEmpty()) return
        // Every successful load starts again at the first question.
        selectedIndex = 0
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            selectedIndex++
            goToNextQuestion()
        }
        findViewById<Button>(R.id.btnBack).setOnClickListener {
            selectedIndex--
            goToNextQuestion()
        }
        findViewById<RecyclerView>(R.id.rvAnswers).layoutManager = LinearLayoutManager(this)
        goToNextQuestion()
    }

    private fun goToNextQuestion() {
        // Index 0 hides Back, the last index hides Next (an only question hides both), and any
        // other index shows both.
        if (selectedIndex == 0) {
            if (questions.size > 1) findViewById<Button>(R.id.btnNext).visible() else findViewById<Button>(R.id.btnNext).gone()
            findViewById<Button>(R.id.btnBack).gone()
        } else if (selectedIndex == questions.size - 1) {
            findViewById<Button>(R.id.btnNext).gone()
            findViewById<Button>(R.id.btnBack).visible()
        } else {
            findViewById<Button>(R.id.btnNext).visible()
            findViewById<Button>(R.id.btnBack).visible()
        }
        // The index stays inside the list only because Next is hidden at the last index and Back
        // is hidden at index 0. With three questions, Next moves the index from 0 to 1 to 2 and
        // then disappears.
        val question = questions[selectedIndex]
        findViewById<TextView>(R.id.tvQuestionNumber).text =
            "${getString(R.string.question_number)} ${selectedIndex + 1}"
        findViewById<TextView>(R.id.tvQuestionTitle).text = question.name
        if (question.image.isEmpty()) {
            findViewById<CardView>(R.id.cardImageContainer).gone()
        } else {
            findViewById<CardView>(R.id.cardImageContainer).visible()
            findViewById<ImageView>(R.id.ivQuestionImage).loadServerImage(question.image)
        }
        // Each question gets a new adapter over its own answers, shown with the layout manager
        // that updateUi set.
        findViewById<RecyclerView>(R.id.rvAnswers).adapter = AnswersBankAdapter(question)
    }

    override fun layoutResource() = R.layout.activity_questions_bank_details
}
