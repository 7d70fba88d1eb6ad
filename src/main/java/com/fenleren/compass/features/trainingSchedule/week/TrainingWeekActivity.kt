/*
 * Hosts a WeekFragmentsHolder in the fragmentsHolder container. It passes the week start string
 * from the launching intent into the fragment's arguments under the same key. updateActionBarTitle
 * lets callers change the toolbar title.
 */
package com.fenleren.compass.features.trainingSchedule.week

import android.os.Bundle
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.changeToolbarTitle
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.systemCalendar.features.week.WeekFragmentsHolder

class TrainingWeekActivity : BaseActivity() {
    /**
     * onCreate replaces this with the intent extra, which is null if the launcher did not supply
     * it.
     */
    private var weekStartDateTime: String? = ""
    override fun layoutResource(): Int {
       return R.layout.activity_training_week
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        weekStartDateTime = intent.getStringExtra("week_start_date_time")

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) attachToWeekView()
        setToolbar()
    }

    private fun attachToWeekView() {
        val fragment = WeekFragmentsHolder()
        val bundle = Bundle()
        bundle.putString("week_start_date_time",weekStartDateTime)
        fragment.arguments = bundle
        // commitNow adds the fragment at once, so it is attached before onCreate returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentsHolder, fragment)
            .commitNow()
    }

    fun updateActionBarTitle(newTitle: String?) {
        // A null title becomes an empty string.
        changeToolbarTitle(newTitle ?: "")
    }
}
