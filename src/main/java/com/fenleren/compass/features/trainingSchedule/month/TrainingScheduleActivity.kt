/*
 * Shows a month calendar of the training schedule in a MonthFragmentsHolder fragment, with
 * floating buttons that open the vacation, complaint and rating request screens. The toolbar
 * filter item opens ScheduleFilterActivity for a result under request code 265. When that screen
 * returns a "targetDate" string, it is parsed and the month fragment is moved to that date. The
 * inline intentFor helper builds the explicit intents for every screen launched here.
 */
package com.fenleren.compass.features.trainingSchedule.month

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.changeToolbarTitle
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.features.trainingSchedule.filter.ScheduleFilterActivity
import com.fenleren.compass.features.trainingSchedule.requests.RequestComplainActivity
import com.fenleren.compass.features.trainingSchedule.requests.RequestRatingActivity
import com.fenleren.compass.features.trainingSchedule.requests.RequestVacationActivity
import com.fenleren.compass.features.trainingSchedule.week.TrainingWeekActivity
import com.fenleren.compass.systemCalendar.features.month.MonthFragmentsHolder
import com.fenleren.compass.systemCalendar.helpers.Formatter
import com.fenleren.domain.useCases.schedule.ScheduleUseCases

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class TrainingScheduleActivity : BaseActivity() {
    /**
     * Set in onCreate, either by attachToMonthView or from the fragment manager, so it is ready
     * before any menu or result callback uses it.
     */
    private lateinit var fragment: MonthFragmentsHolder
    override fun layoutResource(): Int {
        return R.layout.activity_training_schedule
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        clickers()
        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) attachToMonthView()
        else fragment = supportFragmentManager.findFragmentById(R.id.fragmentsHolder) as MonthFragmentsHolder
    }

    /**
     * Passes today's code from Formatter as the "day_code" argument, so the month view first opens
     * on today.
     */
    private fun attachToMonthView() {
        fragment = MonthFragmentsHolder()
        val bundle = Bundle()
        bundle.putString("day_code", Formatter.getTodayCode())
        fragment.arguments = bundle

        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragmentsHolder, fragment)
            // commitNow attaches the fragment at once rather than on a later loop, so the fragment
            // is already in the manager when this returns.
            commitNow()
        }
    }

    /**
     * Each button first closes the floating menu without animation, then opens its request screen
     * with no extras.
     */
    private fun clickers() {
        findViewById<FloatingActionButton>(R.id.fabVacation).setOnClickListener {
            findViewById<FloatingActionMenu>(R.id.fabMenu).close(false)
            startActivity<RequestVacationActivity>()
        }

        findViewById<FloatingActionButton>(R.id.fabComplain).setOnClickListener {
            findViewById<FloatingActionMenu>(R.id.fabMenu).close(false)
            startActivity<RequestComplainActivity>()
        }

        findViewById<FloatingActionButton>(R.id.fabRating).setOnClickListener {
            findViewById<FloatingActionMenu>(R.id.fabMenu).close(false)
            startActivity<RequestRatingActivity>()
        }
    }

    fun updateActionBarTitle(title: String) {
        changeToolbarTitle(title)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_filter, menu)
        // Returning true makes the inflated filter menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_filter -> {
                goToFilterScreen()
            }
        }
        // The filter item is handled above, yet the superclass result is still returned for every
        // item.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code must match the one passed in goToFilterScreen, and results that are cancelled
        // or lack the extra are ignored.
        if (requestCode == 265 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val targetDate = it.getStringExtra("targetDate")
                targetDate?.let {
                    goToTargetDate(it)
                }
            }
        }
    }

    /**
     * The string must be in yyyy-MM-dd form; a parse failure throws, which is caught and shown as
     * an "ERROR" toast.
     */
    private fun goToTargetDate(targetDate: String) {
        try {
            DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(targetDate)?.let { targetDateTime ->
                fragment.goToDateTime(targetDateTime)
            }
        } catch (e: Exception) {
            toasting("ERROR")
        }
    }

    override fun onDestroy() {
        // onDestroy also runs when the activity is recreated, for example on rotation, so the
        // filter is cleared then too.
        ScheduleUseCases().clearFilter()
        super.onDestroy()
    }

    /**
     * A null day starts nothing; otherwise the week screen gets its start as a string extra.
     */
    fun openWeekViewForDay(dateTimeFromCode: DateTime?) {
        dateTimeFromCode?.let {
            startActivity<TrainingWeekActivity>("week_start_date_time" to getThisWeekDateTime(dateTimeFromCode))
        }
    }

    private fun getThisWeekDateTime(day: DateTime): String {
        // The Sunday on or before the given day, at 00:00, so weeks start on the Sunday.
        val startOfTheWeek = day.withTimeAtStartOfDay().minusDays(day.dayOfWeek % 7)
        // For a Wednesday, dayOfWeek is 3 and 3 % 7 is 3, so it goes back three days to Sunday; a
        // Sunday gives 7 % 7 = 0 and stays put. The result is Joda's ISO string form.
        return startOfTheWeek.toString()
    }

    private fun goToFilterScreen() {
        startActivityForResult<ScheduleFilterActivity>(265)
    }

    // Builds an explicit intent for T, copying String, Int and Parcelable values as extras.
    private inline fun <reified T : Activity> intentFor(vararg params: Pair<String, Any>): Intent {
        val intent = Intent(this, T::class.java)
        for ((key, value) in params) {
            // Values of any other type are skipped without error, so they never reach the started
            // screen.
            when (value) {
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
            }
        }
        return intent
    }

    private inline fun <reified T : Activity> startActivity(vararg params: Pair<String, Any>) {
        startActivity(intentFor<T>(*params))
    }

    /**
     * The request code is given back to onActivityResult when the started screen finishes.
     */
    private inline fun <reified T : Activity> startActivityForResult(requestCode: Int, vararg params: Pair<String, Any>) {
        startActivityForResult(intentFor<T>(*params), requestCode)
    }
}
