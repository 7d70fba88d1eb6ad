/*
 * Robolectric tests for the communication screens: the unread markers on the communication hub,
 * opening the group chat and the managers' chats, and casting a vote. findText searches the shown
 * view tree depth-first for an exact text match. tap then climbs from that view to the nearest
 * ancestor with a click listener, so a label inside a clickable row still works. Each test reaches
 * the hub from home through communication(). unread() reads a chat's state only from the solid
 * colour behind a marker image, so the two colour resources are what the assertions depend on.
 */
package com.fenleren.compass.features

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.chat.ChatActivity
import com.fenleren.compass.features.communication.CommunicationActivity
import com.fenleren.compass.features.communication.voting.VotingActivity
import com.fenleren.compass.features.communication.withMangers.CommunicateWithMangerActivity
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.compass.features.settings.chat.ChatSettingsActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shown view under [root] whose text is [text]. */
internal fun findText(root: View, text: String): View? = when {
    // Hidden subtrees are pruned: a view that is not shown yields null, so text inside a gone or
    // invisible container is never matched.
    !root.isShown -> null
    // The whole text must be equal; a partial match does not count.
    root is TextView && root.text.toString() == text -> root
    // Children are searched in index order and the first hit wins, so with duplicate texts the one
    // earliest in layout order is returned.
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
    else -> null
}

/** Taps the shown text [text] (or the row holding it) on the current screen or under [root]. */
internal fun AppDriver.tap(text: String, root: View = current!!.window.decorView) {
    // If the text never appears, the failure message lists the texts that are shown, which makes a
    // wrong label easy to spot.
    check(waitUntil { findText(root, text) != null }) { "\"$text\" not shown; shown: ${texts(root)}" }
    // The view is looked up again after the wait, because the wait returns only whether the text
    // appeared.
    var v: View = findText(root, text)!!
    // If no ancestor has a click listener, the loop stops at the topmost View (whose parent is not
    // a View) and that view is clicked.
    while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
    click(v)
}

/**
 * Throws ClassCastException when the background is not a ColorDrawable; callers wrap unread() in
 * runCatching so that this case reads as "not drawn yet".
 */
private fun Activity.colorOf(id: Int) = (findViewById<ImageView>(id).background as ColorDrawable).color

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CommunicationJobTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver, and close()
     * finishes it afterwards.
     */
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    private fun communication(home: HomeActivity): CommunicationActivity {
        // The function returns only after "Voting" is shown, so lookups on the returned screen run
        // after it has loaded.
        app.click(home.findViewById(R.id.viewCommunicate))
        return app.next(CommunicationActivity::class.java).also { app.waitForText("Voting") }
    }

    /**
     * The active colour means unread and the inactive colour means read; any other colour throws,
     * so a marker whose state is not drawn yet never counts as read.
     */
    private fun Activity.unread(id: Int) = when (colorOf(id)) {
        ContextCompat.getColor(this, R.color.communicate_active) -> true
        ContextCompat.getColor(this, R.color.communicate_inactive) -> false
        else -> error("no unread state drawn")
    }

    @Test
    fun job22_unreadChatsFromTheServerAndChatSettings() {
        val home = app.home()
        var screen = communication(home)
        // runCatching turns the throwing cases (wrong drawable type, unknown colour) into false,
        // so the wait keeps polling until the server's data paints the marker.
        assertTrue(app.waitUntil { runCatching { screen.unread(R.id.ivCommunicateCommonColor) }.getOrDefault(false) })
        assertTrue(screen.unread(R.id.ivCommunicateMangerColor))

        app.tap("Chat settings")
        app.next(ChatSettingsActivity::class.java)
        app.waitForText("Chat settings")

        // The search root is the hub screen kept in screen, not the settings screen that is
        // current, so "Group chat" is found on the hub.
        app.tap("Group chat", screen.window.decorView)
        app.next(ChatActivity::class.java)
        app.waitForText("Thanks, see you there.")
        // read now: the group chat shows as read, the managers' chats stay unread
        screen = communication(home)
        assertTrue(app.waitUntil { runCatching { !screen.unread(R.id.ivCommunicateCommonColor) }.getOrDefault(false) })
        assertTrue(screen.unread(R.id.ivCommunicateMangerColor))
    }

    @Test
    fun job23_eachManagerOpensItsOwnChat() {
        val home = app.home()
        communication(home)
        app.tap("Chat with the program staff")
        val managers = app.next(CommunicateWithMangerActivity::class.java)
        listOf(R.id.ivAcademicAdvisorColor, R.id.ivProgramAssistantColor, R.id.ivProgramManagerColor)
            .forEach { assertEquals(ContextCompat.getColor(managers, R.color.communicate_active), managers.colorOf(it)) }
        // Each title is paired with a message that only that manager's chat shows; the
        // toolbar-title assertion confirms that the row opened its own chat.
        for ((title, message) in listOf(
            "Academic advisor" to "File (tap to download)",
            "Program assistant" to "Your vacation form was received.",
            "Program manager" to "Please send your rotation preferences by Thursday.")) {
            // After the first pass the current screen is a chat, so each title is looked up under
            // the managers' screen.
            app.tap(title, managers.window.decorView)
            app.next(ChatActivity::class.java)
            app.waitForText(message)
            assertEquals(title, app.view<TextView>(R.id.tvToolBarTitle).text)
        }
        // all three read: the managers' chats show as read
        val again = communication(home)
        assertTrue(app.waitUntil { runCatching { !again.unread(R.id.ivCommunicateMangerColor) }.getOrDefault(false) })
        // Only the managers' chats were opened, so the group chat stays unread.
        assertTrue(again.unread(R.id.ivCommunicateCommonColor))
    }

    /**
     * Only rows attached as RecyclerView children are read, so all options must fit on screen; the
     * w400dp-h2000dp qualifier gives a tall screen.
     */
    private fun rows() = app.view<androidx.recyclerview.widget.RecyclerView>(R.id.rvVoting).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<CompoundButton>(R.id.rbCheck) }
    }

    @Test
    fun job25_voteOnceThenTheGivenVoteShows() {
        val home = app.home()
        val screen = communication(home)
        app.tap("Voting")
        app.next(VotingActivity::class.java)
        app.waitForText("Thursday")
        assertEquals(listOf("Sunday", "Tuesday", "Thursday"), rows().map { it.text.toString() })
        app.tap("Tuesday")
        // Choosing Tuesday leaves only its button checked: single choice, e.g. [false, true,
        // false].
        assertEquals(listOf(false, true, false), rows().map { it.isChecked })
        app.click(app.view(R.id.btnConfirm))
        val dialog = app.dialog(R.id.tvSubTitle)
        assertEquals(listOf("Sent successfully", "Thank you"), app.texts(dialog.window!!.decorView))
        dialog.dismiss()
        // Dismissing the success dialog closes the voting screen.
        assertTrue(app.waitUntil { app.current!!.isFinishing })

        // kept by the server: the screen opened again shows the vote given, and no confirm button
        app.tap("Voting", screen.window.decorView)
        app.next(VotingActivity::class.java)
        app.waitForText("Thursday")
        assertEquals(listOf(false, true, false), rows().map { it.isChecked })
        assertEquals(View.GONE, app.view<View>(R.id.btnConfirm).visibility)
    }

    @Test
    fun voteWithoutAChoiceOrGivenTwiceIsRefused() {
        app.home()
        // The voting screen is opened straight from an intent built on the current activity,
        // without passing through the hub.
        app.open(android.content.Intent(app.current, VotingActivity::class.java))
        app.waitForText("Thursday")
        app.click(app.view(R.id.btnConfirm))
        assertEquals("Please choose an option", app.toast())
        // the vote is given elsewhere (another device) while this screen is open
        Thread { runBlocking { check(AccountUseCases().doVoting(1) is Results.Success) } }.apply { start() }.join()
        app.tap("Thursday")
        app.click(app.view(R.id.btnConfirm))
        assertTrue(app.waitUntil { app.toast() == "You have already voted." })
        // Unlike a successful vote, a refused one leaves the screen open.
        assertFalse(app.current!!.isFinishing)
    }
}
