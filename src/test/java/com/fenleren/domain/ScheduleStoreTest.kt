/*
 * Tests, under Robolectric, the schedule storage and the start-route choice against an in-memory
 * Room database and a SharedPreferences file named "test". The first test saves four events
 * through the repository and reads them back through the use cases. Those reads apply whatever
 * filter is stored in the preferences, so each filter case is saved, checked and then replaced,
 * and the filter is finally cleared before the week query. The second test sets the login, landing
 * and visitor flags in the same preferences and reads the route after each change. The database is
 * closed after each test.
 */
package com.fenleren.domain

import android.content.Context
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.fenleren.domain.core.ext.toLongDate
import com.fenleren.domain.gateways.persistenceGateWays.LocalDb
import com.fenleren.domain.gateways.preferencesGateways.PrefManger
import com.fenleren.domain.repositories.authorization.AuthorizationRepository
import com.fenleren.domain.repositories.schedule.ScheduleRepository
import com.fenleren.domain.useCases.schedule.ScheduleUseCases
import com.fenleren.entities.enums.EStartRoute
import com.fenleren.entities.models.TrainingScheduleModel
import com.fenleren.entities.models.UserModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScheduleStoreTest {

    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PrefManger(context.getSharedPreferences("test", Context.MODE_PRIVATE))
    /**
     * Room refuses queries on the main thread unless this is set, and runBlocking runs the DAO
     * calls on the Robolectric test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, LocalDb::class.java).allowMainThreadQueries().build()
    private val repository = ScheduleRepository(prefManger = prefs, localDb = db)
    private val useCases = ScheduleUseCases(repository, AuthorizationRepository(prefManger = prefs))

    /**
     * Only the id, times, block, speciality and user vary. The filter cases below select events by
     * these three numbers.
     */
    private fun event(id: Long, from: String, to: String, block: Int, special: Int, user: Int) =
        TrainingScheduleModel(id, from, to, "Surgery", "Trainee $user", "#2E9E5B", block, special, user)

    /**
     * The ids are sorted so that the assertions do not depend on the order in which the use case
     * returns rows, and rows without an id are dropped.
     */
    private fun ids() = runBlocking { useCases.getAllScheduleDb().mapNotNull { it.id }.sorted() }

    @After
    fun close() = db.close()

    @Test
    fun savedScheduleIsReadThroughEveryFilter() = runBlocking {
        repository.saveScheduleToLocalDb(listOf(
            event(1, "2026-12-14 08:00:00", "2026-12-14 12:00:00", block = 10, special = 1, user = 7),
            event(2, "2026-12-15 08:00:00", "2026-12-15 12:00:00", block = 10, special = 2, user = 8),
            event(3, "2026-12-22 08:00:00", "2026-12-22 12:00:00", block = 11, special = 1, user = 8),
            event(4, "2026-12-23 08:00:00", "2026-12-23 12:00:00", block = 11, special = 2, user = 7)
        ))
        // The stored user's id 7 is what the second filter value, 1, matches against. That is why
        // it selects events 1 and 4, which belong to user 7.
        prefs.saveUserData(UserModel(7, "token", "Sara", null, null, null, null, null, "500000001", null, 1, 2, 3, 4))

        assertEquals(listOf(1L, 2L, 3L, 4L), ids())
        // As the expected lists show, each Triple holds speciality ids (empty means any), an
        // own-events flag (1 on, -1 off) and a block id (-1 means any). For example, ([2], 1, -1)
        // keeps speciality 2 events of user 7, which is only event 4.
        val filters = listOf(
            Triple(intArrayOf(1), -1, -1) to listOf(1L, 3L),
            Triple(intArrayOf(), 1, -1) to listOf(1L, 4L),
            Triple(intArrayOf(), -1, 11) to listOf(3L, 4L),
            Triple(intArrayOf(2), 1, -1) to listOf(4L),
            Triple(intArrayOf(1), -1, 10) to listOf(1L),
            Triple(intArrayOf(), 1, 10) to listOf(1L),
            Triple(intArrayOf(1, 2), 1, 11) to listOf(4L)
        )
        for ((filter, expected) in filters) {
            // Each case expects a result from its own three values alone. The cases therefore rely
            // on saveFilter replacing the previous filter, not narrowing it: ([], 1, -1) after
            // ([1], -1, -1) must give 1 and 4.
            useCases.saveFilter(filter.first, filter.second, filter.third)
            assertEquals("filter ${filter.first.toList()} ${filter.second} ${filter.third}", expected, ids())
        }
        useCases.clearFilter()
        assertEquals(listOf(1L, 2L, 3L, 4L), ids())

        // a week window in seconds holds only the events that overlap it
        val start = "2026-12-14 00:00:00".toLongDate()
        // The end comes first and the start second. The window runs from the 14th 00:00 to the
        // 21st 00:00, seven times 86400 seconds, so the events on the 22nd and 23rd fall outside
        // it.
        assertEquals(listOf(1L, 2L), useCases.getWeekScheduleDb(start + 604800, start).mapNotNull { it.id }.sorted())
    }

    @Test
    fun startRouteFollowsStoredState() {
        // The repository is rebuilt on each call, so every check reads the flags as they stand in
        // the preferences at that moment.
        val route = { AuthorizationRepository(prefManger = prefs).getStartRoute() }
        prefs.setUserLooged(true)
        // The user is logged in but the landing flag is unset, which gives the onboarding route.
        assertEquals(EStartRoute.BORADING_ROUTE, route())
        prefs.setLandingStatus(true)
        assertEquals(EStartRoute.HOME_ROUTE, route())
        prefs.setUserLooged(false)
        assertEquals(EStartRoute.LOGIN_ROUTE, route())
        // The landing flag stays set from here on. With visitor mode on, a logged-in user still
        // gets HOME, and only after logout does VISITOR appear.
        prefs.setUserLooged(true)
        prefs.setInVisitorMode()
        assertEquals(EStartRoute.HOME_ROUTE, route())
        prefs.setUserLooged(false)
        assertEquals(EStartRoute.VISITOR_ROUTE, route())
    }
}
