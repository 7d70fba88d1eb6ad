/*
 * Runs a timed exam session: it reads the exam id and details model from the launching intent,
 * fills a header, then loads the questions and shows them one at a time. Next and Back save the
 * current question's selected answer to the server before moving selectedIndex. Finish saves, asks
 * the server to check the exam, and shows a confirmation dialog. Ending the exam, whether
 * confirmed or because the countdown ran out, fetches the degree, shows a result dialog and opens
 * the rate screen in a new task. Requests run in scopeIO with UI work posted to scopeMain, and
 * every handler reads examModel and selectedIndex, which updateUi must set first.
 */
package com.fenleren.compass.features.exams.liveExam

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.customViews.RoundedImageView
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.getDayWeekName
import com.fenleren.compass.core.extentions.hideStatusBar
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.visible
import com.fenleren.compass.features.exams.rate.ExamRateActivity
import com.fenleren.compass.subFeatures.confirmationDialog.ExamResultDialog
import com.fenleren.compass.subFeatures.confirmationDialog.ExitExamDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.ExamDegreeModel
import com.fenleren.entities.models.ExamDetailsModel
import com.fenleren.entities.models.ExamQuestionsModel
import kotlinx.coroutines.launch

class LiveExamActivity : BaseActivity() {
  /**
   * Replaced in onCreate by the "id" extra, or -1 when it is absent; every server call and the
   * rate screen use it.
   */
  var id = 1
  private var model: ExamDetailsModel? = null
  /**
   * Index into examModel.questionsArray of the shown question; a save moves it only after the
   * request succeeds.
   */
  var selectedIndex = 0
  override fun layoutResource() = R.layout.activity_live_exam

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    id = intent.getIntExtra("id", -1)
    model = intent.getParcelableExtra<ExamDetailsModel>("model")
    hideStatusBar()
    attachContextToLoadingDialog(this)
    // Closing goes through onBackPressed, so it neither saves nor ends the exam.
    findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onBackPressed() }

    initHeader()
  }

  @SuppressLint("SetTextI18n")
  private fun initHeader() {
    // The questions are loaded only from here, via launching, so a missing model leaves the screen
    // without questions.
    if (model == null) return
    findViewById<RoundedImageView>(R.id.ivProfile)?.loadServerImage(model!!.userImage)
    findViewById<TextView>(R.id.tvName)?.text = model?.userName
    findViewById<TextView>(R.id.tvDayWeek).text = getDayWeekName(model?.originDate)
    // originDate is cut by position: characters 8–9 become the day and 0–3 the year, so it needs
    // at least ten characters or substring throws.
    findViewById<TextView>(R.id.tvDay).text = model?.originDate!!.substring(8, 10)
    findViewById<TextView>(R.id.tvYear).text = model?.originDate!!.substring(0, 4)
    findViewById<TextView>(R.id.tvExamTitle).text = model?.name
    findViewById<TextView>(R.id.tvDrName).text = model?.coachName
    findViewById<TextView>(R.id.tvExamMinutes).text = "${model?.duration} " + getString(R.string.minutes)

    launching()
  }


  private fun launching() {
    scopeIO.launch {
      scopeMain.launch { controlViews() }
      val result = AccountUseCases().getExamQuestions(id)
      scopeMain.launch {
        if (result is Results.Success) {
          // examModel has to be assigned before updateUi, because updateUi and all the button
          // handlers read it.
          examModel = result.value!!
          updateUi()
        }
        controlViewsResponse(result)

      }
    }
    // Try again repeats the whole load, and each call sets this listener again.
    findViewById<Button>(R.id.btnTryAgain)?.setOnClickListener { launching() }

  }


  /**
   * Any read before the first successful load throws UninitializedPropertyAccessException.
   */
  lateinit var examModel: ExamQuestionsModel
  private fun examTimeHasFinished() {
    endThisExam()
  }

  fun updateUi() {
    // The countdown takes milliseconds, so 90 seconds left becomes 90000.
    findViewById<CountdownView>(R.id.countdownView).start(examModel.secondsTillFinish * 1000L)
    // When time runs out the check and confirmation are skipped and the degree is fetched at once.
    findViewById<CountdownView>(R.id.countdownView).setOnCountdownEndListener { examTimeHasFinished() }

    // Resume from the last answered question, if there is one
    val answered = examModel.lastAnsweredQuestionsId
    if (answered.isEmpty()) {
      selectedIndex = 0
    } else {
      // lastAnsweredQuestionsId is a string holding a question id. It is parsed and matched
      // against question ids to find where to resume; an id not found starts at the first.
      val question = examModel.questionsArray.firstOrNull { it.id == answered.toInt() }
      // The last answered question is shown itself, not the one after it.
      selectedIndex = examModel.questionsArray.indexOf(question).coerceAtLeast(0)
    }
    findViewById<Button>(R.id.btnNext).setOnClickListener { saveAnswerAndGoToNext() }
    findViewById<Button>(R.id.btnBack).setOnClickListener { saveAnswerAndGoToBack() }
    findViewById<Button>(R.id.btnFinish).setOnClickListener { saveLastAnswerAndCheckExam() }

    findViewById<RecyclerView>(R.id.rvAnswers).layoutManager = LinearLayoutManager(this)
    // Despite its name, goToNextQuestion only renders the question at the current selectedIndex;
    // Back uses it too.
    goToNextQuestion()
  }


  private fun saveAnswerAndGoToNext() {
    val question = examModel.questionsArray[selectedIndex]
    // The selection flag is compared as the string "true", and only the first matching answer is
    // sent.
    val answer = question.answers.firstOrNull { it.answered == "true" }
    if (answer == null) {
      // Next is visible only below the last index, so this increment stays within questionsArray.
      selectedIndex += 1
      goToNextQuestion()
      return
    }
    scopeIO.launch {
      scopeMain.launch { showLoadingDialog() }
      val result = AccountUseCases().answerTheQuestion(id, question.id, answer.id)
      scopeMain.launch {
        dismissLoadingDialog()
        // If the save fails, the index stays put and the error goes to controlLoadingResponse, so
        // the user remains on the unsaved question.
        if (result is Results.Success) {
          selectedIndex += 1
          goToNextQuestion()
        } else if (result is Results.Error) controlLoadingResponse(result)
      }
    }
  }

  private fun saveAnswerAndGoToBack() {
    val question = examModel.questionsArray[selectedIndex]
    val answer = question.answers.firstOrNull { it.answered == "true" }
    if (answer == null) {
      // Back is hidden at index 0, so this decrement cannot go below zero.
      selectedIndex -= 1
      goToNextQuestion()
      return
    }
    scopeIO.launch {
      scopeMain.launch { showLoadingDialog() }
      val result = AccountUseCases().answerTheQuestion(id, question.id, answer.id)
      scopeMain.launch {
        dismissLoadingDialog()
        if (result is Results.Success) {
          selectedIndex -= 1
          goToNextQuestion()
        } else if (result is Results.Error) controlLoadingResponse(result)
      }
    }
  }


  private fun saveLastAnswerAndCheckExam() {
    // getOrNull guards the empty exam, where updateUi leaves the index at 0 and Finish is the only
    // button shown.
    val question = examModel.questionsArray.getOrNull(selectedIndex)
    val answer = question?.answers?.firstOrNull { it.answered == "true" }
    if (question == null || answer == null) {
      // On the last question with nothing selected (or an exam without questions), the exam is
      // checked without saving.
      checkExam()
      return
    }
    scopeIO.launch {
      scopeMain.launch { showLoadingDialog() }
      val result = AccountUseCases().answerTheQuestion(id, question.id, answer.id)
      scopeMain.launch {
        dismissLoadingDialog()
        // The exam is checked only after the final answer has been saved.
        if (result is Results.Success) checkExam()
        else if (result is Results.Error) controlLoadingResponse(result)
      }
    }
  }


  fun checkExam() {
    scopeIO.launch {
      scopeMain.launch { showLoadingDialog() }
      val result = AccountUseCases().checkExamQuestions(id)
      scopeMain.launch {
        dismissLoadingDialog()
        if (result is Results.Success) {
          // The server's text becomes the dialog message, and confirming it calls endThisExam.
          showExitDialog(result.value)
        } else if (result is Results.Error) controlLoadingResponse(result)
      }
    }
  }

  fun showExitDialog(value: String) {
    ExitExamDialog().showDialog(this, getString(R.string.sure_end_test), value) {
      endThisExam()
    }
  }

  private fun endThisExam() {

    scopeIO.launch {
      scopeMain.launch { showLoadingDialog() }
      // Both a confirmed exit and countdown expiry reach this request for the degree.
      val result = AccountUseCases().examDegree(id)
      scopeMain.launch {
        dismissLoadingDialog()
        if (result is Results.Success) {
          showResultDialog(result.value)
        } else if (result is Results.Error) controlLoadingResponse(result)
      }
    }


  }

  fun showResultDialog(value: ExamDegreeModel?) {
    // With a null value or degree, toString on the nullable gives the text "null".
    ExamResultDialog().showDialog(this, value?.userDegree.toString(), value?.examDegree.toString()) {
      val intent = Intent(this, ExamRateActivity::class.java).apply {
        // CLEAR_TASK together with NEW_TASK empties the back stack, so going back from the rate
        // screen cannot return to the exam.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("id", id)
      }
      startActivity(intent)
    }
  }


  @SuppressLint("SetTextI18n")
  fun goToNextQuestion() {
    // The first of several questions shows only Next, the last shows Back and Finish (an only
    // question, or none, shows just Finish), and any other shows Next and Back.
    if (selectedIndex == 0 && examModel.questionsArray.size > 1) {
      findViewById<Button>(R.id.btnNext).visible()
      findViewById<Button>(R.id.btnFinish).gone()
      findViewById<Button>(R.id.btnBack).gone()
    } else if (selectedIndex >= examModel.questionsArray.size - 1) {
      findViewById<Button>(R.id.btnNext).gone()
      findViewById<Button>(R.id.btnFinish).visible()
      if (selectedIndex == 0) findViewById<Button>(R.id.btnBack).gone() else findViewById<Button>(R.id.btnBack).visible()
    } else {
      findViewById<Button>(R.id.btnNext).visible()
      findViewById<Button>(R.id.btnFinish).gone()
      findViewById<Button>(R.id.btnBack).visible()
    }

    // With no question at the index, it returns after setting the buttons and leaves the question
    // views as they were.
    val questionModel = examModel.questionsArray.getOrNull(selectedIndex) ?: return
    // The label is 1-based, so index 0 displays as question 1.
    findViewById<TextView>(R.id.tvQuestionNumber).text = getString(R.string.question_number) + " " + "${selectedIndex + 1}"
    findViewById<TextView>(R.id.tvQuestionTitle).text = questionModel.name
    if (questionModel.image.isEmpty()) {
      findViewById<CardView>(R.id.cardImageContainer).gone()
    } else {
      findViewById<CardView>(R.id.cardImageContainer).visible()
      findViewById<ImageView>(R.id.ivQuestionImage).loadServerImage(questionModel.image)
    }
    // Each question gets a new adapter built from its own model.
    findViewById<RecyclerView>(R.id.rvAnswers).adapter = AnswersAdapter(questionModel)
  }


}
