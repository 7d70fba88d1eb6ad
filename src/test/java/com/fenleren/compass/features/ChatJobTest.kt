/*
 * Drives chat rooms end to end: the app's ChatActivity against the chat server, with a second
 * socket client signed in as another trainee to send and receive live messages. row() reads the
 * chat list back as "side kind content" strings, newest first, so checks compare plain text. Each
 * test installs a default uncaught-exception handler that collects crashes from any thread, and
 * close restores the old handler after closing the socket and the activities. The tests cover
 * history paging, each kind of message sent and opened, an empty room, offline use, and the
 * location picker with its permission and device fixes.
 */
package com.fenleren.compass.features

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.R
import com.fenleren.compass.features.chat.ChatActivity
import com.fenleren.compass.features.communication.CommunicationActivity
import com.fenleren.compass.features.communication.withMangers.CommunicateWithMangerActivity
import com.fenleren.compass.features.locationPicker.PickLocationActivity
import com.github.nkzawa.socketio.client.Ack
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A very tall screen lets every chat row be laid out, so row() can find each one's view holder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ChatJobTest {
    private val app = AppDriver()
    /** What would end the app on a device: an exception no thread of it catches. */
    private val crashes = CopyOnWriteArrayList<Throwable>()
    /**
     * This is captured before the init block replaces the handler; property initializers and init
     * blocks run in source order, so moving this below init would save the recording handler
     * instead.
     */
    private val handler = Thread.getDefaultUncaughtExceptionHandler()
    /**
     * The prefix of every file URL the server hands out, used to match image and file rows.
     */
    private val files = AppDriver.server.filesUrl
    private var sara: Socket? = null
    private lateinit var chat: ChatActivity

    init {
        // Every uncaught exception is collected, so a test can fail on a crash by asserting that
        // the list is empty.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun close() {
        // The extra socket loses its listeners and is closed before the activities end.
        sara?.apply { off(); close() }
        app.finish()
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    /**
     * Opens the group chat from Home through the communication list and keeps the screen in chat
     * for row().
     */
    private fun openGroupChat(): ChatActivity {
        app.click(app.home().findViewById(R.id.viewCommunicate))
        app.next(CommunicationActivity::class.java)
        app.tap("Group chat")
        return app.next(ChatActivity::class.java).also { chat = it }
    }

    /** Row [p] of the chat (0 the newest) as "side kind content". */
    private fun row(p: Int): String? {
        // Null when the row is not bound, as for rows off screen.
        val v = chat.findViewById<RecyclerView>(R.id.rvChat).findViewHolderForAdapterPosition(p)?.itemView ?: return null
        // Own messages use a layout that has tvMeDate, so its presence decides the side and which
        // pair of view ids is read.
        val me = v.findViewById<View>(R.id.tvMeDate) != null
        // A view counts only if it exists in this layout and is VISIBLE.
        fun shown(mine: Int, other: Int) = v.findViewById<View>(if (me) mine else other)?.takeIf { it.visibility == View.VISIBLE }
        // Text rows give their text, image rows their tag, map rows their content description, and
        // file rows nothing more; if no view matches, kind is null and the string ends in "null".
        val kind = shown(R.id.tvMeMessage, R.id.tvOtherMessage)?.let { "text " + (it as TextView).text }
            ?: shown(R.id.tvMeFile, R.id.tvOtherFile)?.let { "file" }
            ?: shown(R.id.ivMeImage, R.id.ivOtherImage)?.let { "image " + it.tag }
            ?: shown(R.id.ivMeMap, R.id.ivOtherMap)?.let { "map " + it.contentDescription }
        return (if (me) "me " else "other ") + kind
    }

    /**
     * One entry per adapter item; unbound items give null.
     */
    private fun rows() = (0 until chat.findViewById<RecyclerView>(R.id.rvChat).adapter!!.itemCount).map { row(it) }

    /**
     * Polls until the newest row equals expected, and reports the actual row if it never does.
     */
    private fun newest(expected: String) =
        check(app.waitUntil { row(0) == expected }) { "newest row ${row(0)}, not $expected" }

    /** Sara (trainee 2) on a socket of her own, listening to room 11. */
    private fun saraListening(): MutableList<JSONObject> {
        // A thread-safe list, because socket callbacks fill it off the main thread.
        val got = CopyOnWriteArrayList<JSONObject>()
        val authenticated = CountDownLatch(1)
        sara = IO.socket(AppDriver.server.chatUrl).apply {
            // The listener is set before connecting, so no message to room 11 is missed; the
            // room's messages arrive as sending-chat-11.
            on("sending-chat-11") { got += it[0] as JSONObject }
            connect()
            // The ack to the authentication event counts the latch down; the test goes on only
            // after that, waiting at most 10 seconds.
            emit("authentication", JSONObject().put("token", "token-trainee-2"), Ack { authenticated.countDown() })
        }
        assertTrue(authenticated.await(10, TimeUnit.SECONDS))
        return got
    }

    private fun attach(kind: String) {
        app.tap("Attach")
        // The kind is looked for only within the attach dialog, not on the screen behind it.
        app.tap(kind, ShadowDialog.getLatestDialog().window!!.decorView)
    }

    private fun pick(chat: Activity, type: String, file: String) {
        // The pick intent must carry the expected MIME type; reading it with startedIntent also
        // removes it from the started list.
        val intent = app.startedIntent()!!
        assertEquals(Intent.ACTION_GET_CONTENT to type, intent.action to intent.type)
        // The server's file is copied to a temp file whose name ends with the original name,
        // keeping its extension, and delivered as a file Uri.
        val copy = File.createTempFile("picked", file).apply { writeBytes(File("stubs/server/files/$file").readBytes()) }
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(copy)))
    }

    @Test
    fun job24_historyLiveMessagesAndEachKindSentAndOpened() {
        val chat = openGroupChat()
        // the history, the second (older) page loaded when the first's top came into view
        check(app.waitUntil { rows().size == 6 }) { rows() }
        // Lets the app run for one more second, so any extra or repeated rows would show up in the
        // exact list below.
        app.waitUntil(1000) { false }
        assertEquals(listOf("other image ${files}question_ecg.png", "other map 24.6877,46.7219", "me text Thanks, see you there.",
            "other text Reminder: the academic day starts at 08:00.", "other text Hi everyone!",
            "other text Welcome to the residents' group chat."), rows())

        val atSara = saraListening()
        app.view<EditText>(R.id.etMessage).setText("Hello from Omar")
        // Send is clicked on each poll until the message is the newest own row; the count of five
        // received below requires it to have gone out only once.
        check(app.waitUntil { app.click(app.view(R.id.ivSend)); row(0) == "me text Hello from Omar" }) { rows() }
        // A message from the other socket must appear as another user's text.
        sara!!.emit("sending-chat", JSONObject().put("room_id", "11").put("message", "Hi Omar, Sara here").put("file_type", "text"))
        newest("other text Hi Omar, Sara here")

        attach("Photo")
        pick(chat, "image/*", "question_ecg.png")
        // Uploaded files come back renamed with a chat_ prefix under the files URL.
        check(app.waitUntil { row(0)?.startsWith("me image ${files}chat_") == true }) { rows() }
        val image = row(0)!!.substringAfter("me image ")
        // Tapping the image row opens a dialog whose image view carries the same URL as its tag.
        app.click(chat.findViewById<RecyclerView>(R.id.rvChat).findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(image, ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivImage).tag)
        ShadowDialog.getLatestDialog().dismiss()

        attach("File")
        pick(chat, "application/pdf", "lecture_1_slides.pdf")
        newest("me file")
        app.click(chat.findViewById<RecyclerView>(R.id.rvChat).findViewHolderForAdapterPosition(0)!!.itemView)
        // Tapping a file row enqueues a download; request ids 0 to 9 are scanned, and the last one
        // found is taken as this file's.
        val downloads = shadowOf(chat.getSystemService(DownloadManager::class.java))
        val pdf = shadowOf((0L..9L).mapNotNull { downloads.getRequest(it) }.last()).uri.toString()
        assertTrue(pdf, pdf.startsWith("${files}chat_") && pdf.endsWith(".pdf"))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        attach("Location")
        val picker = app.next(PickLocationActivity::class.java)
        // Taps 40 dp right of and 20 dp above the map's centre.
        tapMap(picker, 40f, -20f)
        val shown = app.view<TextView>(R.id.tvLocation).text.toString()
        app.click(app.view(R.id.floatingCheck))
        val result = shadowOf(picker).resultIntent
        val (lat, lng) = result.getDoubleExtra("lat", 0.0) to result.getDoubleExtra("lng", 0.0)
        // The picker shows the point to five decimals in US format, the same values it returns as
        // the lat and lng extras.
        assertEquals(String.format(java.util.Locale.US, "%.5f, %.5f", lat, lng), shown)
        assertTrue(picker.isFinishing)
        // The picker's result is delivered to the chat as its activity result.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, result)
        newest("me map $lat,$lng")
        app.click(chat.findViewById<RecyclerView>(R.id.rvChat).findViewHolderForAdapterPosition(0)!!.itemView)
        // Tapping a map row starts a geo intent for the point, labelled Compass, at zoom 16.
        assertEquals("geo:$lat,$lng?q=$lat%2C$lng(Compass)&z=16", app.startedIntent()!!.data.toString())

        // Sara got each message of Omar's, as his
        check(app.waitUntil { atSara.size == 5 }) { atSara }
        // The second message, from sender 2, is the other socket's own and reaches it too; all the
        // others come from sender 1.
        assertEquals(listOf(1, 2, 1, 1, 1), atSara.map { it.getInt("sender_id") })
        assertEquals(listOf("text", "text", "image", "file", "map"), atSara.map { it.getString("file_type") })
        // Texts carry message and uploads carry their URL in file, while lat and lng are compared
        // as the string forms of the doubles.
        assertEquals(listOf("Hello from Omar", image, pdf, "$lat", "$lng"),
            listOf(atSara[0].getString("message"), atSara[2].getString("file"), atSara[3].getString("file"), atSara[4].getString("lat"), atSara[4].getString("lng")))
        // Fails with the first crash, if any thread crashed.
        assertNull(crashes.firstOrNull())
    }

    @Test
    fun anEmptyRoomShowsItsFirstMessagesAndCanBeWrittenTo() {
        // Logs in with the second account's credentials.
        app.click(app.home("500000002", "secret2").findViewById(R.id.viewCommunicate))
        app.next(CommunicationActivity::class.java)
        app.tap("Chat with the program staff")
        app.next(CommunicateWithMangerActivity::class.java)
        app.tap("Academic advisor")
        chat = app.next(ChatActivity::class.java)
        // The empty room shows the no-data text without a retry button, so it is not treated as an
        // error.
        app.waitForText(chat.getString(R.string.there_no_data))
        assertFalse(app.view<View>(R.id.btnTryAgain).isShown)

        // Sara's other device writes first, once the screen's socket is in the room, then she answers from the app
        check(app.waitUntil { AppDriver.server.chatClientsIn(32) == 1 }) { "the screen's socket is not in room 32" }
        saraListening()
        sara!!.emit("sending-chat", JSONObject().put("room_id", "32").put("message", "From my tablet").put("file_type", "text"))
        // The same account wrote it, so it shows on the own side.
        newest("me text From my tablet")
        // The first message replaces the empty state with the list.
        assertTrue(app.view<View>(R.id.rvChat).isShown)
        app.view<EditText>(R.id.etMessage).setText("Hello, a first question")
        app.click(app.view(R.id.ivSend))
        newest("me text Hello, a first question")
        // The server keeps both messages, in order, in room 32.
        assertEquals(listOf("From my tablet", "Hello, a first question"),
            AppDriver.server.state.messages.filter { it.roomId == 32 }.map { it.message })
    }

    /**
     * A short screen, unlike the class's tall one, so the chat list cannot show every row at once.
     */
    @Test
    @Config(qualifiers = "w400dp-h320dp")
    fun aFailedOlderPageIsAskedForAgain() {
        openGroupChat()
        app.failedPageAskedForAgain(app.view(R.id.rvChat))
    }

    @Test
    fun aLocationPickedWhileTheChatIsOfflineIsNotSent() {
        app.click(app.home().findViewById(R.id.viewCommunicate))
        app.next(CommunicationActivity::class.java)
        app.waitForText("Group chat")
        // AppDriver.offline stops the server for the block and starts it again on the same ports
        // afterwards, so both opening the chat and returning the location happen offline.
        AppDriver.offline {
            app.tap("Group chat")
            chat = app.next(ChatActivity::class.java)
            app.waitForText(chat.getString(R.string.offline))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            attach("Location")
            val picker = app.next(PickLocationActivity::class.java)
            tapMap(picker, 10f, 10f)
            app.click(app.view(R.id.floatingCheck))
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        }
        // Once the server is back, the chat still shows the offline text.
        assertTrue(app.texts(chat.window.decorView).contains(chat.getString(R.string.offline)))
        assertNull(crashes.firstOrNull())
    }

    private fun tapMap(picker: PickLocationActivity, dxDp: Float, dyDp: Float) {
        // The map fragment's view receives the raw touches.
        val map = picker.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        // The tap point depends on the map's size, so this waits for layout.
        check(app.waitUntil { map.width > 0 })
        val d = map.resources.displayMetrics.density
        // Offsets are in dp: at a density of 2, (40, -20) dp is 80 px right of and 40 px above the
        // centre.
        val (x, y) = map.width / 2f + dxDp * d to map.height / 2f + dyDp * d
        val t = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up follows the down by 50 ms, a short tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Gives the map 200 ms to turn the tap into a picked point.
        app.waitUntil(200) { false }
    }

    @Test
    fun locationNeedsThePermissionThenAPickedPoint() {
        openGroupChat()
        app.waitForText("Thanks, see you there.")
        attach("Location")
        // no permission yet: it is asked for, and no picker opens
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            shadowOf(app.current).lastRequestedPermission.requestedPermissions.toList())
        // Reading the permission request as the started intent pops it, so the null that follows
        // means nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app.startedIntent()!!.action)
        assertNull(app.startedIntent())
        // The coarse permission alone is enough to open the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        attach("Location")
        val picker = app.next(PickLocationActivity::class.java)
        app.click(app.view(R.id.floatingCheck))
        // Confirming with no point picked is refused with a toast.
        assertEquals("Please choose a location first", app.toast())
        tapMap(picker, 0f, 0f)
        app.click(app.view(R.id.floatingCheck))
        // A tap at the centre returns 0, 0 here; the -1 defaults keep a missing extra from passing
        // as 0.
        assertEquals(0.0 to 0.0, shadowOf(picker).resultIntent.let { it.getDoubleExtra("lat", -1.0) to it.getDoubleExtra("lng", -1.0) })
    }

    @Test
    fun laterLocationsLeaveThePickedPoint() {
        openGroupChat()
        app.waitForText("Thanks, see you there.")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        attach("Location")
        val picker = app.next(PickLocationActivity::class.java)
        val device = shadowOf(picker.getSystemService(LocationManager::class.java))
        // Each fix moves the clock on by 10 s and carries the new time in both of its clocks, so
        // each fix is newer than the last.
        fun at(lat: Double, lng: Double) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
            device.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        // the first location centres the map; the user then picks a point beside it
        at(24.7, 46.6)
        // The first fix shows to five decimals.
        app.waitForText("24.70000, 46.60000")
        tapMap(picker, 40f, 0f)
        val picked = app.view<TextView>(R.id.tvLocation).text.toString()
        at(21.5, 39.2)
        // Waits 300 ms for the second fix to be handled before checking that the picked point is
        // kept.
        app.waitUntil(300) { false }
        assertEquals(picked, app.view<TextView>(R.id.tvLocation).text.toString())
    }
}
