package com.fenleren.compass.features

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.compass.AppDriver
import com.fenleren.compass.features.home.HomeActivity
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.authorization.AuthorizationUseCases
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Logs trainee [phone] in (off the main thread), starts the app and opens Home. */
fun AppDriver.home(phone: String = "500000001", password: String = "secret1"): HomeActivity {
    Thread {
        runBlocking { check(AuthorizationUseCases().login(phone, "+966", password) is Results.Success) }
        AuthorizationUseCases().hasWatchedLanding()
    }.apply { start() }.join()
    start()
    return next(HomeActivity::class.java)
}

/** Scrolls the list to its end until no further page comes (a footer row is type 0); returns its rows. */
fun AppDriver.loadAllPages(list: RecyclerView): Int {
    check(waitUntil { (list.adapter?.itemCount ?: 0) > 0 }) { "the list stays empty" }
    var count: Int
    do {
        count = list.adapter!!.itemCount
        list.scrollToPosition(count - 1)
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil(2000) { list.adapter!!.run { itemCount > count && getItemViewType(itemCount - 1) != 0 } }
    } while (list.adapter!!.itemCount != count)
    return count
}

/**
 * Scrolls [list] to its end while the server is down: the failed page leaves no loading row, and with
 * the server back the next scroll loads it.
 */
fun AppDriver.failedPageAskedForAgain(list: RecyclerView) {
    check(waitUntil { list.adapter?.run { itemCount > 0 && getItemViewType(itemCount - 1) != 0 } == true }) { "the list stays empty" }
    waitUntil(300) { false }
    val count = list.adapter!!.itemCount
    AppDriver.offline {
        list.scrollToPosition(count - 1)
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil(1000) { false }
        assertEquals("rows after the failed page", count, list.adapter!!.itemCount)
    }
    list.scrollToPosition(0)
    shadowOf(Looper.getMainLooper()).idle()
    list.scrollToPosition(count - 1)
    check(waitUntil { list.adapter!!.run { itemCount > count && getItemViewType(itemCount - 1) != 0 } }) { "no page after the failure" }
}
