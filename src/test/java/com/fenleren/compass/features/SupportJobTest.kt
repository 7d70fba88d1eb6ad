/*
 * Robolectric tests for the support screens, reached from Home as the default trainee.
 * sendMessageScreen opens Support and waits until the WhatsApp row has a click listener, which
 * both tests treat as the sign that the screen is ready. The first test follows each contact
 * channel and checks the intent it starts. It then submits the message form and a complaint from
 * the second tab, and reads what the fake server recorded in AppDriver.server.state. The second
 * test submits the form once per bad field and compares each field's error text. It then checks
 * that no message reached the server.
 */
package com.fenleren.compass.features

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.support.ComplainsFragment
import com.fenleren.compass.features.support.SendMessageActivity
import com.fenleren.compass.features.support.SupportActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SupportJobTest {
    private val app = AppDriver()

    @After
    fun close() = app.finish()

    private fun sendMessageScreen(): SupportActivity {
        val home = app.home()
        app.click(home.findViewById(R.id.viewHear))
        val support = app.next(SupportActivity::class.java)
        // Waiting for the listener keeps the clicks below from landing before the screen has wired
        // its rows.
        check(app.waitUntil { app.view<View>(R.id.viewTalkWhats).hasOnClickListeners() })
        return support
    }

    /**
     * Fills each EditText by id in the order given, so a later pair for the same id overwrites an
     * earlier one; the validation test relies on this to spoil one field at a time.
     */
    private fun type(vararg fields: Pair<Int, String>) = fields.forEach { app.view<EditText>(it.first).setText(it.second) }

    @Test
    fun callWhatsAppAndSendAMessageThenAComplaintFromItsTab() {
        val support = sendMessageScreen()
        app.click(app.view(R.id.viewTalkWhats))
        assertEquals("https://wa.me/966500000100", app.startedIntent()!!.dataString)
        app.click(app.view(R.id.viewCallCustomerService))
        app.startedIntent()!!.let { assertEquals(Intent.ACTION_DIAL to "tel:+966110000000", it.action to it.dataString) }
        app.click(app.view(R.id.viewSendEmail))
        app.next(SendMessageActivity::class.java)

        type(R.id.etMsgTitle to "Exam time", R.id.etEmail to "omar@example.com", R.id.etPhone to "500000001",
            R.id.etComplain to "Can the quiz start at ten?")
        app.click(app.view(R.id.btnSend))
        val sent = AppDriver.server.state.contactMessages
        check(app.waitUntil { sent.isNotEmpty() })
        // The recorded body carries trainee_id 1, the trainee signed in by home(), and stores the
        // form's title under "name".
        assertEquals(mapOf("trainee_id" to 1, "name" to "Exam time", "email" to "omar@example.com", "phone" to "500000001",
            "message" to "Can the quiz start at ten?"), sent.single())
        check(app.waitUntil { app.toast() == "Your message was sent. We will get back to you soon." })
        // The success dialog must show exactly one text, the success_send_request string.
        assertEquals(listOf(app.current!!.getString(R.string.success_send_request)), app.texts(ShadowDialog.getLatestDialog().window!!.decorView))

        // Tab index 1 holds ComplainsFragment. Its views are looked up inside the fragment's own
        // root, so the ids below resolve within the complaints tab.
        app.click(support.findViewById<TabLayout>(R.id.tlType).getTabAt(1)!!.view)
        val complains = (support as FragmentActivity).supportFragmentManager.fragments.single { it is ComplainsFragment }.requireView()
        check(app.waitUntil { complains.findViewById<View>(R.id.tvReason).isShown })
        app.click(complains.findViewById(R.id.tvReason))
        val reasons = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSingleSelect)
        // The reasons dialog fills after it appears, so the test waits for adapter position 1 to
        // be bound. Choosing that row is expected to be recorded as reason_id 2.
        check(app.waitUntil { reasons.findViewHolderForAdapterPosition(1) != null })
        app.click(reasons.findViewHolderForAdapterPosition(1)!!.itemView)
        complains.findViewById<EditText>(R.id.etComplain).setText("The rota was changed without notice.")
        app.click(complains.findViewById(R.id.btnSend))
        check(app.waitUntil { AppDriver.server.state.complaints.isNotEmpty() })
        assertEquals(mapOf("trainee_id" to 1, "reason_id" to 2, "complaint_text" to "The rota was changed without notice."),
            AppDriver.server.state.complaints.single())
    }

    @Test
    fun eachEmptyOrBadFieldShowsItsMessageAndNothingIsSent() {
        sendMessageScreen()
        app.click(app.view(R.id.viewSendEmail))
        val screen = app.next(SendMessageActivity::class.java)
        val fill = listOf(R.id.etMsgTitle to "Exam time", R.id.etEmail to "omar@example.com", R.id.etPhone to "500000001",
            R.id.etComplain to "Can the quiz start at ten?")
        val bad = listOf(R.id.etMsgTitle to "", R.id.etEmail to "omar@example", R.id.etPhone to "5000-01",
            R.id.etComplain to "  ")
        // For each bad pair, the test clears all errors, types the four valid values followed by
        // the bad one so it replaces its field, and taps send. It then collects each field's error
        // in the order of fill, giving one list of four per bad value.
        val shown = bad.map { wrong ->
            fill.forEach { app.view<EditText>(it.first).error = null }
            type(*fill.toTypedArray(), wrong)
            app.click(app.view(R.id.btnSend))
            fill.map { app.view<EditText>(it.first).error?.toString() }
        }
        val required = screen.getString(R.string.required_field)
        val email = screen.getString(R.string.invalid_email)
        val phone = screen.getString(R.string.invalid_phone)
        // Each row has exactly one error, at the index of the spoiled field. Both the empty title
        // and the whitespace-only message yield required_field.
        assertEquals(listOf(listOf(required, null, null, null), listOf(null, email, null, null),
            listOf(null, null, phone, null), listOf(null, null, null, required)), shown)
        // The condition never holds, so this simply waits 500 ms to give any stray send time to
        // reach the server before it is checked.
        app.waitUntil(500) { false }
        assertTrue(AppDriver.server.state.contactMessages.isEmpty())
    }
}
