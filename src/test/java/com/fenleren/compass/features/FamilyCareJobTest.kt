/*
 * Robolectric tests for family care. The main test goes from the about screen to the
 * training-structure groups, pages through them, expands one group to list its people, and opens a
 * person whose page shows only the links they have. The second test reruns the retry of a failed
 * next page of groups on a shorter screen.
 */
package com.fenleren.compass.features

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.familyCare.FamilyCareActivity
import com.fenleren.compass.features.familyCare.structure.TrainingStructureActivity
import com.fenleren.compass.features.familyCare.trainerInfo.TrainerPageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FamilyCareJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    @Test
    fun aboutThenTheGroupsPagedThenAPersonWithTheLinksTheyHave() {
        app.home()
        app.click(app.view(R.id.viewFamilyCare))
        app.next(FamilyCareActivity::class.java)
        app.waitForText("The family care team looks after")
        listOf("Dr. Khalid Al-Otaibi", "Dr. Hani Saleh", "Reem Al-Harbi", "Academic Advisors").forEach { app.waitForText(it) }
        app.click(app.view<Button>(R.id.btnShowAll))

        app.next(TrainingStructureActivity::class.java)
        val groups = app.view<RecyclerView>(R.id.rvTrainingStructure)
        // All groups are loaded before the test looks for a group by its text.
        assertEquals(4, app.loadAllPages(groups))
        app.waitForText("Chief Residents")
        // The group at position 1 is scrolled into view and bound before its content area is
        // tapped to expand it.
        groups.scrollToPosition(1)
        app.waitUntil { groups.findViewHolderForAdapterPosition(1) != null }
        val row = groups.findViewHolderForAdapterPosition(1)!!.itemView
        app.click(row.findViewById(R.id.viewContent))
        // The group's people sit in a nested RecyclerView inside the group's row.
        val people = groups.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rvStructureUsers)
        // check fails the test unless the nested list shows and its second person is bound.
        check(app.waitUntil { people.isShown && people.findViewHolderForAdapterPosition(1) != null })
        // The row's texts are the group title followed by its people in order.
        assertEquals(listOf("Academic Advisors", "Dr. Hani Saleh", "Dr. Laila Mansour"), app.texts(groups.findViewHolderForAdapterPosition(1)!!.itemView))
        app.click(people.findViewHolderForAdapterPosition(1)!!.itemView)

        app.next(TrainerPageActivity::class.java)
        listOf("Dr. Laila Mansour", "Academic Advisors", "l.mansour@example.com", "Emergency Department, Building A",
            "+966110000104").forEach { app.waitForText(it) }
        // In the order Facebook, Twitter, website, LinkedIn, only the links this person has are
        // visible.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(R.id.ivFaceBook, R.id.ivTwitter, R.id.ivWebSite, R.id.ivLinkedIn).map { app.view<View>(it).visibility })
        app.click(app.view(R.id.ivTwitter))
        assertEquals("https://example.org/social/lmansour", app.startedIntent()!!.dataString)
        app.click(app.view(R.id.ivLinkedIn))
        assertEquals("https://example.org/in/lmansour", app.startedIntent()!!.dataString)
    }

    @Test
    @Config(qualifiers = "h200dp")
    fun aFailedNextPageOfGroupsIsAskedForAgain() {
        app.home()
        app.click(app.view(R.id.viewFamilyCare))
        app.next(FamilyCareActivity::class.java)
        app.click(app.view<Button>(R.id.btnShowAll))
        app.next(TrainingStructureActivity::class.java)
        app.failedPageAskedForAgain(app.view(R.id.rvTrainingStructure))
    }
}
