package com.fenleren.compass

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenleren.compass.features.splash.SplashActivity
import com.fenleren.domain.Domain
import com.fenleren.domain.gateways.cacheGateway.CacheHelper
import com.fenleren.domain.gateways.persistenceGateWays.appDatabase
import com.fenleren.domain.gateways.preferencesGateways.PrefManger
import com.fenleren.domain.gateways.preferencesGateways.preferencesGateway
import com.fenleren.stubs.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URI

/**
 * Runs the app as a user does: from its launcher activity through its Application, against the
 * server stand-in, following each screen that a screen starts.
 */
class AppDriver {
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    var current: Activity? = null
        private set

    init {
        server.reset()
        // The gateways live as long as the process; each run starts from a fresh install.
        PrefManger::class.java.getDeclaredField("prefs").apply { isAccessible = true }
            .let { (it.get(preferencesGateway) as android.content.SharedPreferences).edit().clear().commit() }
        CacheHelper.save("A", null)
        CacheHelper.save("B", null)
        Thread { appDatabase.eventDao().clearEvents() }.apply { start() }.join()
    }

    /** Starts the launcher activity, as the launcher does, with the given notification extras. */
    fun start(vararg extras: Pair<String, String>): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return open(intent)
    }

    fun open(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        controllers += controller
        current = controller.setup().get()
        return current!!
    }

    /** Lets the app work (its IO threads and main looper) until the condition holds. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Waits for the screen that the current one starts, and opens it. */
    fun <T : Activity> next(type: Class<T>, timeoutMs: Long = 10000): T {
        var intent: Intent? = null
        check(waitUntil(timeoutMs) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }) { "no screen was started after ${current?.javaClass?.simpleName}" }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component!!.className}, not ${type.name}" }
        @Suppress("UNCHECKED_CAST")
        return open(intent!!) as T
    }

    /** Opens each screen that the app starts, until it starts none for a while. */
    fun follow(quietMs: Long = 2000): Activity {
        var intent: Intent? = null
        while (waitUntil(quietMs) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { intent = it } != null })
            open(intent!!)
        return current!!
    }

    /** The intent of the screen started last, left unopened (an outside app, say). */
    fun startedIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun click(view: View) {
        check(view.performClick()) { "nothing listens on ${view.javaClass.simpleName}" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : View> view(id: Int): T = current!!.findViewById(id) ?: error("no view $id")

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitForText(text: String, timeoutMs: Long = 10000) =
        check(waitUntil(timeoutMs) { texts().any { it.contains(text) } }) { "\"$text\" not shown; the screen shows ${texts()}" }

    /** The texts that the current screen shows. */
    fun texts(root: View = current!!.window.decorView): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun finish() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** Leaves the current screen, once it has finished, for the one under it: hands on the result it
     *  set (to a screen that started it for one) and resumes that one, as Android does. */
    fun back(): Activity {
        val child = controllers.removeAt(controllers.lastIndex)
        val parent = controllers.last().pause()
        val result = shadowOf(child.get())
        if (result.resultIntent != null) shadowOf(parent.get()).receiveResult(child.get().intent, result.resultCode, result.resultIntent)
        child.pause().stop().destroy()
        current = parent.resume().get()
        shadowOf(Looper.getMainLooper()).idle()
        return current!!
    }

    /** The dialog on top, once one shows that holds the view [id] (or any, for 0) and the [text] (or any). */
    fun dialog(id: Int = 0, text: String? = null): Dialog {
        check(waitUntil {
            ShadowDialog.getLatestDialog()?.let {
                it.isShowing && (id == 0 || it.findViewById<View>(id) != null) && (text == null || texts(it.window!!.decorView).contains(text))
            } == true
        }) { "no dialog shows ${text ?: ""}; on top: ${ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }}" }
        return ShadowDialog.getLatestDialog()
    }

    companion object {
        /** Listens where the app's settings point (the system properties in the pom). */
        val server: StubServer by lazy { StubServer().start(URI(Domain.serverUrl).port, URI(Domain.chatUrl).port) }

        /** Runs [steps] with the server down, then starts it again where it listened. */
        fun <T> offline(steps: () -> T): T {
            server.stop()
            try {
                return steps()
            } finally {
                server.start(URI(Domain.serverUrl).port, URI(Domain.chatUrl).port)
            }
        }
    }
}
