/*
 * Implements the schedule use cases over a schedule repository and an authorization repository,
 * each defaulting to a new instance when none is injected. Server calls go through
 * ServicesTransform into Results. A successful schedule fetch is written to the local database
 * before it is returned. Local reads pick a repository query from the saved filter state, and the
 * filter and last-update calls just delegate.
 */
package com.fenleren.domain.useCases.schedule

import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.core.casesHandler.ServicesTransform
import com.fenleren.domain.repositories.authorization.AuthorizationRepository
import com.fenleren.domain.repositories.authorization.IAuthorizationRepository
import com.fenleren.domain.repositories.schedule.IScheduleRepository
import com.fenleren.domain.repositories.schedule.ScheduleRepository
import com.fenleren.entities.dao.Event
import com.fenleren.entities.models.FiltrationModel
import com.fenleren.entities.models.TrainingScheduleModel
import timber.log.Timber

class ScheduleUseCases(
    private val repository: IScheduleRepository = ScheduleRepository()
, private val authRepository: IAuthorizationRepository = AuthorizationRepository())
:IScheduleUseCases {

    /**
     * `also` returns the Results unchanged. Saving happens only on Success, so a failed fetch
     * leaves local data as it was. The saved ids are only logged.
     */
    override suspend fun fetchScheduleFromServer(): Results<List<TrainingScheduleModel>> {
        val call = repository.fetchScheduleFromServer()

        return ServicesTransform.transform(call).also {
            if (it is Results.Success){
                val savedIds =  repository.saveScheduleToLocalDb(it.value)
                Timber.e("IsSaved--> + $savedIds")
            }
        }
    }

    override suspend fun getWeekScheduleDb(toTS: Long, fromTS: Long): List<Event> {
        return repository.getWeekScheduleDb(toTS, fromTS)
    }

    /**
     * Reads the three saved filter parts and picks one of eight repository queries, one for each
     * set/unset combination. When the table filter is set, the current user id is passed instead
     * of the table value. Example: special [3], table -1, block 5 calls
     * getScheduleDbFilterSpecialAndBlock([3], 5).
     */
    override suspend fun getAllScheduleDb(): List<Event> {

        val specialId = repository.getSavedFilterSpecial()
        val table = repository.getSavedFilterTable()
        val blockId = repository.getSavedFilterBlock()
        // This is read on every call, even when the table filter is unset and the id goes unused.
        val userId = authRepository.getCurrentUserId()

        // An empty special list or -1 means that filter is not set
        return if (specialId.isEmpty() && table == -1 && blockId == -1) {
            repository.getAllScheduleDb()
        } else if (specialId.isNotEmpty() && table == -1 && blockId == -1) {
            repository.getScheduleDbFilterSpecial(specialId)
        } else if (table != -1 && specialId.isEmpty() && blockId == -1) {
            repository.getScheduleDbFilterTable(userId)
        } else if (blockId != -1 && specialId.isEmpty() && table == -1) {
            repository.getScheduleDbFilterBlock(blockId)
        } else if (specialId.isNotEmpty() && table != -1 && blockId == -1){
            repository.getScheduleDbFilterSpecialAndTable(specialId, userId)
        } else if (specialId.isNotEmpty() && table != -1 && blockId != -1){
            repository.getScheduleDbFilterSpecialAndTableAndBlock(specialId,userId,blockId)
        } else if (specialId.isNotEmpty() && blockId != -1 && table == -1){
            repository.getScheduleDbFilterSpecialAndBlock(specialId,blockId)
        } else if(table != -1 && blockId != -1 && specialId.isEmpty()) {
            repository.getScheduleDbFilterTableAndBlock(userId, blockId)
        } else {
            repository.getAllScheduleDb()
        }
    }

    override suspend fun getFilterFromServer(): Results<FiltrationModel> {
        return ServicesTransform.transform(repository.getFilterFromServer())
    }

    /**
     * getAllScheduleDb reads these values back, where an empty array or -1 counts as that filter
     * being off.
     */
    override fun saveFilter(specialId: IntArray, table: Int, selectedBlockId: Int) {
        repository.saveFilter(specialId, table, selectedBlockId)
    }

    override fun clearFilter() {
        repository.clearFilter()
    }

    override fun clearLastUpdate() {
        repository.clearLastUpdate()
    }


}
