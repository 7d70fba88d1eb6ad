/*
 * Builds the home screen: it injects a sliding drawer menu, fills the header and drawer from
 * cached account data, and wires every tile and drawer entry to its screen. onCreate runs a fixed
 * order. The drawer is set up first because later steps touch the drawer's views and the lateinit
 * slidingRootNav inside click listeners. Visitor status decides what is hidden and which tiles
 * show a login snackbar instead of opening. Network work (logout and the last tweet) runs in
 * scopeIO, and each UI update is posted back through scopeMain.
 */
package com.fenleren.compass.features.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlLoadingResponse
import com.fenleren.compass.core.extentions.gone
import com.fenleren.compass.core.extentions.invisible
import com.fenleren.compass.core.extentions.isZero
import com.fenleren.compass.core.extentions.loadServerImage
import com.fenleren.compass.core.extentions.showLoginSnackBar
import com.fenleren.compass.core.extentions.visible
import com.fenleren.compass.core.utilities.IntentsForActions
import com.fenleren.compass.features.academicDay.AcademicDayActivity
import com.fenleren.compass.features.communication.CommunicationActivity
import com.fenleren.compass.features.courses.CoursesActivity
import com.fenleren.compass.features.familyCare.FamilyCareActivity
import com.fenleren.compass.features.login.LoginActivity
import com.fenleren.compass.features.myAccount.MyAccountActivity
import com.fenleren.compass.features.notifications.NotificationActivity
import com.fenleren.compass.features.pages.AboutAppActivity
import com.fenleren.compass.features.pages.ShareAppActivity
import com.fenleren.compass.features.questionsBank.QuestionsBankActivity
import com.fenleren.compass.features.settings.general.GeneralSettingActivity
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.compass.features.support.SupportActivity
import com.fenleren.compass.features.trainingSchedule.month.TrainingScheduleActivity
import com.fenleren.compass.features.websites.WebSitesActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.yarolegovich.slidingrootnav.SlideGravity
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder

import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.fragment_drawer.*
import kotlinx.coroutines.launch

class HomeActivity : BaseActivity() {

    private lateinit var slidingRootNav: SlidingRootNav

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachContextToLoadingDialog(this)
        // Must come before init, initUserData and actions. Those steps reach drawer views such as
        // ivProfile, tvUserName and viewLogOut that exist only after inject(), and their listeners
        // dereference slidingRootNav.
        setUpSlider()
        init()
        initUserData()
        actions()
        getLastTweet()


        viewHomeContainer.setOnClickListener {
            Log.e("Clicked", "Clicked")
        }
    }

    override fun layoutResource(): Int {
        return R.layout.activity_home
    }

    private fun setUpSlider() {
        ScheduleUseCases().clearFilter()
        // RTL layouts open the menu from the right side
        val gravity =
            if (this.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) SlideGravity.RIGHT else SlideGravity.LEFT
        // inject() wraps the activity content with the drawer menu.
        // withContentClickableWhenMenuOpened(true) keeps the content's listeners reachable while
        // the menu is open.
        slidingRootNav = SlidingRootNavBuilder(this)
            .withMenuOpened(false)
            .withGravity(gravity)
            .withContentClickableWhenMenuOpened(true)
            .withMenuLayout(R.layout.fragment_drawer)
            .inject()

        // Toggles with animation based on the current menu state.
        ivMenu.setOnClickListener {
            if (slidingRootNav.isMenuClosed) slidingRootNav.openMenu(true)
            else slidingRootNav.closeMenu(true)
        }
        // Tapping the root layout goes through onBackPressed. An open menu is closed, but if the
        // menu is already closed the tap falls through to the default back behaviour.
        slidingRootNav.layout.setOnClickListener{
            onBackPressed()
        }
    }

    private fun init() {
        // Visitors lose notifications, question bank, settings, profile image and name, and the
        // logout entry reads as login. invisible() keeps the view's space in the layout, while
        // gone() removes it.
        if (AuthorizationUseCases().isVisitor()) {
            viewNotification.invisible()
            viewQuestions?.gone()
            viewSettings?.gone()
            ivProfile?.invisible()
            tvUserName?.invisible()
            tvLoginLogout?.setText(R.string.login)
        } else {
            // A null cached model skips every badge and colour update, so the layout defaults
            // stay.
            val homeModel = AuthorizationUseCases().getCachedHome()
            homeModel?.let {
                // For example, a count of 0 hides the badge, while a count of 5 shows it with the
                // text "5".
                if (it.notificationsCount.isZero()) {
                    viewBudge.gone()
                } else {
                    viewBudge.visible()
                    tvNotificationCount.text = it.notificationsCount.toString()
                }

                val messages = it.messagesCount

                val grooupChat = messages.groupChat
                val programManagerChat = messages.programManagerChat
                val assistantChat = messages.programAssistantChat
                val advisorChat = messages.academicAdvisorChat

                Log.e("COUNR", "==>" + grooupChat)
                // The indicator colour depends only on the group chat count: zero gives
                // communicate_inactive and any other value gives communicate_active.
                if (grooupChat.isZero())
                    ivCommunicateColor.setBackgroundColor(
                        ContextCompat.getColor(
                            this@HomeActivity, R.color.communicate_inactive
                        )
                    )
                else
                    ivCommunicateColor.setBackgroundColor(
                        ContextCompat.getColor(
                            this@HomeActivity, R.color.communicate_active
                        )
                    )
            }
        }
    }

    private fun initUserData() {
        // A null user info result leaves the image and name untouched.
        AccountUseCases().getUserInfo()?.let {
            ivProfile.loadServerImage(it.image)
            tvUserName.text = it.nameAr
        }
    }

    private fun actions() {
        // Captured once when the listeners are built. The logout entry uses this snapshot, while
        // the tile listeners below query visitor status again on each click.
        val isVisitor = AuthorizationUseCases().isVisitor()
        viewHome.setOnClickListener {
            slidingRootNav.closeMenu()
        }
        // Every drawer entry closes the menu before starting its screen.
        ivProfile?.setOnClickListener { slidingRootNav.closeMenu();startActivity(Intent(this, MyAccountActivity::class.java)) }
        tvUserName?.setOnClickListener { slidingRootNav.closeMenu();startActivity(Intent(this, MyAccountActivity::class.java)) }
        viewShare?.setOnClickListener { slidingRootNav.closeMenu();startActivity(Intent(this, ShareAppActivity::class.java)) }
        viewHear?.setOnClickListener { slidingRootNav.closeMenu();startActivity(Intent(this, SupportActivity::class.java)) }
        viewAbout?.setOnClickListener { slidingRootNav.closeMenu();startActivity(Intent(this, AboutAppActivity::class.java)) }
        viewQuestions?.setOnClickListener { slidingRootNav.closeMenu();startActivity(Intent(this, QuestionsBankActivity::class.java)) }
        viewSettings?.setOnClickListener { slidingRootNav.closeMenu();startActivity(Intent(this, GeneralSettingActivity::class.java)) }
        viewDrawer.setOnClickListener {
            slidingRootNav.closeMenu()
        }
        viewLogOut?.setOnClickListener {
            slidingRootNav.closeMenu()
            // Visitors go to login with CLEAR_TASK and NEW_TASK, so the back stack is cleared and
            // back cannot return here.
            if (isVisitor) {
                startActivity(
                    Intent(
                        this@HomeActivity, LoginActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } else {
                performLogout()
            }


        }
        // The badge is hidden locally when notifications open. It reappears only when init runs
        // again with a fresh cached count.
        viewNotification.setOnClickListener {
            viewBudge.gone()
            startActivity(Intent(this, NotificationActivity::class.java))
        }

        viewTrainingTable.setOnClickListener {
            if (!AuthorizationUseCases().isVisitor())
                startActivity(Intent(this, TrainingScheduleActivity::class.java))
            else
                viewTrainingTable.showLoginSnackBar()
        }

        viewCourses.setOnClickListener {
            startActivity(Intent(this, CoursesActivity::class.java))
        }
        viewWebSites.setOnClickListener {
            startActivity(Intent(this, WebSitesActivity::class.java))
        }
        // For visitors, the academy and communicate tiles also show the login snackbar anchored on
        // viewTrainingTable, not on the tapped view.
        viewAcademy.setOnClickListener { if (!AuthorizationUseCases().isVisitor()) startActivity(Intent(this, AcademicDayActivity::class.java)) else viewTrainingTable.showLoginSnackBar() }

        viewCommunicate.setOnClickListener { if (!AuthorizationUseCases().isVisitor()) startActivity(Intent(this, CommunicationActivity::class.java)) else viewTrainingTable.showLoginSnackBar() }

        viewFamilyCare.setOnClickListener { startActivity(Intent(this, FamilyCareActivity::class.java)) }
    }


    private fun performLogout() {
        // Shows the dialog on the main scope, clears the token on the IO scope, then dismisses the
        // dialog on the main scope. A Success result restarts at SplashActivity with a cleared
        // task. controlLoadingResponse receives the result on both success and failure.
        scopeIO.launch {
            scopeMain.launch { showLoadingDialog() }
            val result = AuthorizationUseCases().clearTokenFromServer()
            scopeMain.launch {
                dismissLoadingDialog()
                if (result is Results.Success) {
                    startActivity(
                        Intent(
                            this@HomeActivity, SplashActivity::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                this@HomeActivity.controlLoadingResponse(result)
            }
        }
    }

    /**
     * Back closes an open drawer first, and only leaves the screen when the drawer is closed.
     */
    override fun onBackPressed() {
        if (slidingRootNav.isMenuOpened)
            slidingRootNav.closeMenu()
        else
            super.onBackPressed()
    }

    private fun getLastTweet() {
        // The tweet panel is shown only for a Success with a non-null value. Otherwise it keeps
        // its layout state. The listeners are attached inside this branch, so they exist only when
        // a tweet arrived.
        scopeIO.launch {
            val results = AccountUseCases().getLastTweet()
            scopeMain.launch {
                if (results is Results.Success) {
                    results.value?.let { tweet ->
                        tvTweet.text = tweet.text
                        viewOpenTweet.setOnClickListener {
                            IntentsForActions.website(this@HomeActivity, tweet.url)

                        }
                        ivCloseTweet.setOnClickListener {
                            // Closing hides the panel until the activity is created again.
                            viewTweet.gone()
                        }
                        viewTweet.visible()
                    }
                }
            }
        }
    }
}
