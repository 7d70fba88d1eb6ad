/*
 * Routes the app on launch: intent extras pick a detail or chat screen, and with no usable extras
 * the stored start route decides between onboarding, login, home and visitor home. detectFromWhere
 * reads the extras, and every branch either calls launchActivity or falls back to getStartRoute.
 * The login and home routes load data through use cases in scopeIO, then handle the result in a
 * coroutine launched in scopeMain, which navigates or shows a toast. The home route may chain into
 * a schedule fetch before HomeActivity opens, and an unauthorized response logs out and restarts
 * this activity.
 */
package com.fenleren.compass.features.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.hideStatusBar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.visible
import com.fenleren.compass.core.extentions.isYes
import com.fenleren.compass.core.presentationEnums.ChatTypeEnum
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.chat.ChatActivity
import com.fenleren.compass.features.communication.voting.VotingActivity
import com.fenleren.compass.features.courses.details.CoursesDetailsActivity
import com.fenleren.compass.features.exams.details.ExamDetailsActivity
import com.fenleren.compass.features.familyCare.structure.TrainingStructureActivity
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.features.lecture.LectureDetailsActivity
import com.fenleren.compass.features.onBoarding.OnBoardingActivity
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.fenleren.entities.enums.EStartRoute

import kotlinx.coroutines.launch

// Starts T with the given String, Int or Parcelable extras; by default as a new, cleared task.
private inline fun <reified T : Activity> Context.launchActivity(
    vararg pairs: Pair<String, Any>,
    clearTask: Boolean = true
) {
    val intent = Intent(this, T::class.java)
    if (clearTask) {
        // Clearing the task removes this splash and anything under it, so pressing back on the
        // target screen does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
    for (pair in pairs) {
        // A value that is neither String, Int nor Parcelable matches no branch and is silently
        // left out of the intent.
        when (val value = pair.second) {
            is String -> intent.putExtra(pair.first, value)
            is Int -> intent.putExtra(pair.first, value)
            is Parcelable -> intent.putExtra(pair.first, value)
        }
    }
    startActivity(intent)
}

class SplashActivity : BaseActivity() {

    override fun layoutResource() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()

        detectFromWhere()
    }

    private fun detectFromWhere() {
        // With no extras the Elvis fallback runs getStartRoute; otherwise a non-empty type wins
        // over room_id, and a bundle with neither key also ends in getStartRoute.
        val bundle = this@SplashActivity.intent.extras
        bundle?.let {

            val type = bundle.getString("type")
            val notifiableId = bundle.getString("notifiable_id")

            if (!type.isNullOrEmpty()) {
                type.let {

                    // A missing or empty notifiable_id gives id 0; for example, type "3" with
                    // notifiable_id "42" opens LectureDetailsActivity with id 42.
                    val notId: Int = if (!notifiableId.isNullOrEmpty()) {
                        notifiableId.toInt()
                    } else 0

                    // Types 1 and 5 both open ExamDetailsActivity, and types 7 and 8 both open
                    // TrainingStructureActivity; type 2 passes no id, and any other number, such
                    // as 9, falls back to getStartRoute.
                    when (type.toInt()) {
                        1 -> {
                            launchActivity<ExamDetailsActivity>("id" to notId)
                        }
                        3 -> {
                            launchActivity<LectureDetailsActivity>("id" to notId)
                        }
                        4 -> {
                            launchActivity<VotingActivity>("id" to notId)
                        }
                        5 -> {
                            launchActivity<ExamDetailsActivity>("id" to notId)
                        }
                        6 -> {
                            launchActivity<CoursesDetailsActivity>("id" to notId)
                        }
                        7 -> {
                            launchActivity<TrainingStructureActivity>("id" to notId)
                        }
                        8 -> {
                            launchActivity<TrainingStructureActivity>("id" to notId)
                        }
                        2 -> {
                            launchActivity<AcademicDayActivity>()
                        }
                        else -> {
                            getStartRoute()
                        }
                    }
                }
            } else {
                val roomId = bundle.getString("room_id")
                if (!roomId.isNullOrEmpty()) {

                    val chatType = bundle.getString("chatType")
                    var chatTypeEnum: ChatTypeEnum

                    // A null chatType matches none of the strings, so like any unlisted value it
                    // yields COMMON.
                    chatType.let {

                        chatTypeEnum = when (it) {

                            "academic_advisor_chat" -> {
                                ChatTypeEnum.GUIDE
                            }

                            "program_manager_chat" -> {
                                ChatTypeEnum.MANGER
                            }

                            "program_assistant_chat" -> {
                                ChatTypeEnum.ASSISTANT
                            }

                            "group_chat" -> {
                                ChatTypeEnum.COMMON
                            }

                            else -> ChatTypeEnum.COMMON
                        }
                    }

                    // Only the chat type is passed on; room_id is read just to choose this branch.
                    launchActivity<ChatActivity>("type" to chatTypeEnum)

                } else {
                    getStartRoute()
                }
            }
        } ?: getStartRoute()
    }

    private fun getStartRoute() {
        // The route is read in this call without a coroutine; onboarding and visitor go straight
        // to their screens, while login and home first load data.
        val startRoute = AuthorizationUseCases().getStartRoute()

        when (startRoute) {

            EStartRoute.BORADING_ROUTE -> {
                launchActivity<OnBoardingActivity>()
            }

            EStartRoute.LOGIN_ROUTE -> {
                getCountriesAndGoLogin()
            }

            EStartRoute.HOME_ROUTE -> {
                getHomeData()
            }

            EStartRoute.VISITOR_ROUTE -> {
                Log.e("GETHOME", "GETHOME")
                launchActivity<HomeActivity>()
            }
        }
    }

    private fun getCountriesAndGoLogin() {
        // Countries are fetched before LoginActivity opens, but only success or error matters
        // here; on error the user stays on this screen with a toast, and this code makes no retry.
        scopeIO.launch {
            val result = AuthorizationUseCases().getCountries()
            scopeMain.launch {
                when (result) {
                    is Results.Success -> {
                        launchActivity<LoginActivity>()
                    }

                    is Results.Error -> {
                        showingErrorMessage()
                    }
                }
            }
        }
    }

    private fun getHomeData() {
        scopeIO.launch {
            val result = AuthorizationUseCases().getServerHomeData()
            scopeMain.launch {
                when (result) {
                    is Results.Success -> {
                        // A Success whose value is null is treated like a failure and shows the
                        // same toast.
                        result.value?.let {
                            // When isYes holds for scheduleUpdated, the schedule is refetched
                            // before Home opens; otherwise Home opens at once.
                            if (it.scheduleUpdated.isYes()) {
                                updateLocalDbWithScheduleTable()
                            } else {
                                launchActivity<HomeActivity>()
                            }
                        } ?: showingErrorMessage()
                    }

                    is Results.Error -> {
                        when (result.reason) {
                            // On UNAUTHORIZED the session is cleared and a new splash takes this
                            // one's place without clearing the task, so the start route is
                            // recomputed; it is no connection error, so no toast.
                            Results.FailureReason.UNAUTHORIZED -> {
                                AuthorizationUseCases().logOut()
                                // Passing clearTask = false adds no task flags, so finish() is
                                // what removes this instance from the back stack.
                                launchActivity<SplashActivity>(clearTask = false)
                                finish()
                                return@launch
                            }
                            else -> {}
                        }
                        showingErrorMessage()
                    }
                }
            }
        }
    }

    private fun updateLocalDbWithScheduleTable() {
        scopeIO.launch {
            scopeMain.launch {
                // The loading view is shown from scopeMain because it touches the UI; that launch
                // is not awaited, so the fetch below may already be running when the view appears.
                findViewById<View>(R.id.viewLoading).visible()
            }
            val result = ScheduleUseCases().fetchScheduleFromServer()
            scopeMain.launch {
                // Only the kind of result is used; on error nothing hides the loading view, so it
                // stays visible beside the toast.
                when (result) {
                    is Results.Success -> launchActivity<HomeActivity>()
                    is Results.Error -> showingErrorMessage()
                }
            }
        }
    }

    private fun showingErrorMessage() {
        // Every failure path shares this one offline message, whatever the reason for the failure.
        toasting(R.string.erro_offline)
    }
}
