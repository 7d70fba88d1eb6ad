/*
 * Declares the account actions available to callers. Local settings, the stored user and the
 * calendar event functions are read or changed through plain functions, while every other
 * operation suspends and returns a Results wrapper around a model, a page, a list, a String or
 * Any. Paged lists take a currentPage number and come back as PaginationModel, and detail lookups
 * take an id.
 */
package com.fenleren.domain.useCases.account

import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.entities.base.PaginationModel
import com.fenleren.entities.models.AcademicDayModel
import com.fenleren.entities.models.AcademicDaysDetailsModel
import com.fenleren.entities.models.BlockDetailsModel
import com.fenleren.entities.models.ChatModel
import com.fenleren.entities.models.ChatSeenModel
import com.fenleren.entities.models.ComplainReasonModel
import com.fenleren.entities.models.CoursesDetailsModel
import com.fenleren.entities.models.CoursesModel
import com.fenleren.entities.models.EvaluationModel
import com.fenleren.entities.models.ExamBankQuestionsModel
import com.fenleren.entities.models.ExamDegreeModel
import com.fenleren.entities.models.ExamDetailsModel
import com.fenleren.entities.models.ExamQuestionsModel
import com.fenleren.entities.models.FamilyAboutModel
import com.fenleren.entities.models.LectureDetailsModel
import com.fenleren.entities.models.NotificationsModel
import com.fenleren.entities.models.QuestionBankModel
import com.fenleren.entities.models.SettingNotificationModel
import com.fenleren.entities.models.SupportInfoModel
import com.fenleren.entities.models.TrainStructureModel
import com.fenleren.entities.models.TrainerInfoModel
import com.fenleren.entities.models.TweetModel
import com.fenleren.entities.models.UploadModel
import com.fenleren.entities.models.UserModel
import com.fenleren.entities.models.VotingHolderModel
import com.fenleren.entities.models.WebSitesModel

interface IAccountUseCases {

    /**
     * The language is the only account setting with a setter here; the others are read-only.
     */
    fun getCurrentLanguage(): String
    fun setCurrentLanguage(language: String)
    /**
     * Dark mode and the 24-hour clock each pair a Boolean getter with a change function that takes
     * the new checked state.
     */
    fun isDarkMode(): Boolean
    fun is24Hour(): Boolean
    fun changeDarkMode(checked: Boolean)
    fun change24Hour(checked: Boolean)
    /**
     * The token, id and info of the stored user are read without suspending.
     */
    fun getUserToken(): String?
    fun getUserId(): Int
    /**
     * Returns a nullable UserModel, so callers must handle a null result.
     */
    fun getUserInfo(): UserModel?
    suspend fun changeSettings(key: String, value: Int): Results<Any>
    suspend fun getSettingsNotifications(): Results<SettingNotificationModel>
    suspend fun getSupportInformation(): Results<SupportInfoModel>
    /**
     * The page is selected by a path String and its content comes back as a String, not a model.
     */
    suspend fun getPages(pagePath: String): Results<String>
    /**
     * The file is given as a String and its kind as an Int type code.
     */
    suspend fun uploadAttachForChat(file: String, type: Int): Results<UploadModel>
    suspend fun getAcademicDaysList(): Results<List<AcademicDayModel>>
    suspend fun getEvaluationQuestions(id: Int): Results<List<EvaluationModel>>
    /**
     * Answers go in a mutable map of String keys to Any values, so their names and types are not
     * checked at compile time.
     */
    suspend fun evaluationAnswers(map: MutableMap<String, Any>): Results<Any>
    suspend fun getNotifications(currentPage: Int): Results<PaginationModel<NotificationsModel>>
    suspend fun getQuestionsBank(currentPage: Int): Results<PaginationModel<QuestionBankModel>>
    suspend fun getCourses(currentPage: Int): Results<PaginationModel<CoursesModel>>
    suspend fun getCourseDetails(id: Int): Results<CoursesDetailsModel>
    suspend fun getLectureDetails(id: Int): Results<LectureDetailsModel>
    suspend fun getWebSites(currentPage: Int): Results<PaginationModel<WebSitesModel>>
    /**
     * Chat messages need both the page number and the room id.
     */
    suspend fun getChatMessages(currentPage: Int, roomId: Int): Results<PaginationModel<ChatModel>>
    suspend fun getChatSeen(): Results<ChatSeenModel>
    suspend fun getTrainerPage(id: Int): Results<TrainerInfoModel>
    suspend fun getTrainingStructure(currentPage: Int): Results<PaginationModel<TrainStructureModel>>
    suspend fun getAcademicDaysDetails(id: Int): Results<AcademicDaysDetailsModel>
    suspend fun getBlockDetails(id: Int): Results<BlockDetailsModel>
    suspend fun getExamQuestions(id: Int): Results<ExamQuestionsModel>
    suspend fun getExamDetails(id: Int): Results<ExamDetailsModel>
    /**
     * One answer per call, identified by exam, question and answer ids; the result carries no
     * typed payload.
     */
    suspend fun answerTheQuestion(
        examId: Int,
        questionId: Int,
        answerId: Int
    ): Results<Any>

    /**
     * The rating is a String here, whereas rateBlock takes its stars as an Int.
     */
    suspend fun rateTheExam(
        id: Int,
        rate: String,
        notes: String
    ): Results<Any>
    suspend fun rateBlock(stars: Int, comment: String, id: Int): Results<Any>
    suspend fun checkExamQuestions(id: Int): Results<String>
    suspend fun getFamilyAbout(): Results<FamilyAboutModel>
    suspend fun getVotingList(): Results<VotingHolderModel>
    suspend fun doVoting(selectedId: Int): Results<Any>
    suspend fun examDegree(id: Int): Results<ExamDegreeModel>
    suspend fun getComplainList(): Results<List<ComplainReasonModel>>
    suspend fun makeComplain(selectedReasonId: Int, complain: String): Results<Any>
    suspend fun getLastTweet(): Results<TweetModel>
    /**
     * All three inputs are nullable; the result is the UserModel rather than Any.
     */
    suspend fun updatePersonalInfo(
        image: String?,
        userName: String?,
        email: String?
    ): Results<UserModel>

    /**
     * Both dates are plain Strings, so their format is not enforced by the type.
     */
    suspend fun requestVacation(firstDate: String, lastDate: String, reason: String): Results<Any>
    /**
     * These two calendar functions neither suspend nor return Results; they take only the event
     * id.
     */
    fun addEventToCalendar(eventId: Int)
    fun isEventToCalendar(eventId: Int): Boolean
    suspend fun sendMessage(
        name: String,
        email: String,
        phone: String,
        message: String
    ): Results<Any>
    /**
     * Unlike getExamQuestions, this wraps a list of models rather than one model.
     */
    suspend fun getExamBankQuestions(id: Int): Results<List<ExamBankQuestionsModel>>
}
