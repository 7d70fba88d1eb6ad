/*
 * Declares the account-side contract, which mixes two kinds of work. Local settings and stored
 * state are read and written synchronously: dark mode, language, the 24-hour flag, calendar events
 * and the saved user. Server requests cover the profile, notifications, courses, training, exams,
 * chat, complaints and voting. Each server method returns a Retrofit Call wrapping a Calling
 * envelope, which the caller still has to execute or enqueue to get a response. Paged lists take a
 * currentPage and yield a PaginationModel of the item type.
 */
package com.fenleren.domain.repositories.account

import com.fenleren.entities.base.Calling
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

import retrofit2.Call

interface IAccountRepository {
    /**
     * Dark mode, language and the 24-hour flag are synchronous getter/setter pairs that make no
     * server request.
     */
    fun isDarkMode(): Boolean
    fun changeDarkMode(checked: Boolean)
    suspend fun uploadAttachForChat(file: String, type: Int): Call<Calling<UploadModel>>
    fun setCurrentLanguage(language: String)
    fun getCurrentLanguage(): String
    fun is24Hour(): Boolean
    fun change24Hour(checked: Boolean)
    /**
     * All three arguments are nullable, and the response wraps a UserModel rather than an untyped
     * body.
     */
    suspend fun updatePersonalInfo(image: String? ,userName: String?, email: String?): Call<Calling<UserModel>>
    suspend fun sendMessage(
        name: String,
        email: String,
        phone: String,
        message: String
    ): Call<Calling<Any>>

    suspend fun getFamilyAbout(): Call<Calling<FamilyAboutModel>>
    /**
     * Paged methods like this one fetch the single page number passed in, so the caller keeps
     * track of which page to request next.
     */
    suspend fun getWebSites(currentPage: Int): Call<Calling<PaginationModel<WebSitesModel>>>
    suspend fun getNotifications(currentPage: Int): Call<Calling<PaginationModel<NotificationsModel>>>
    suspend fun getSettingsNotifications(): Call<Calling<SettingNotificationModel>>
    /**
     * Each call sends one key/value pair with an Int value, so changing several settings takes
     * several requests.
     */
    suspend fun changeSettings(key: String, value: Int): Call<Calling<Any>>

    suspend fun getSupportInformation(): Call<Calling<SupportInfoModel>>
    suspend fun getCourses(currentPage: Int): Call<Calling<PaginationModel<CoursesModel>>>
    suspend fun getCourseDetails(id: Int): Call<Calling<CoursesDetailsModel>>

    suspend fun getTrainingStructure(currentPage: Int): Call<Calling<PaginationModel<TrainStructureModel>>>
    suspend fun getLectureDetails(id: Int): Call<Calling<LectureDetailsModel>>
    suspend fun getExamDetails(id: Int): Call<Calling<ExamDetailsModel>>
    suspend fun examDegree(id: Int): Call<Calling<ExamDegreeModel>>
    suspend fun getExamQuestions(id: Int): Call<Calling<ExamQuestionsModel>>
    /**
     * One request carries a single answer, identified by the exam, question and chosen answer ids.
     */
    suspend fun answerTheQuestion(examId: Int, questionId: Int, answerId: Int): Call<Calling<Any>>
    suspend fun rateTheExam(id: Int, rate: String, notes: String): Call<Calling<Any>>
    suspend fun getTrainerPage(id: Int): Call<Calling<TrainerInfoModel>>
    suspend fun getEvaluationQuestions(id: Int): Call<Calling<List<EvaluationModel>>>
    /**
     * The evaluation answers are passed as a loose String-to-Any map, so the caller builds the
     * request fields itself instead of passing typed parameters.
     */
    suspend fun evaluationAnswers(map: Map<String, Any>): Call<Calling<Any>>
    suspend fun getBlockDetails(id: Int): Call<Calling<BlockDetailsModel>>
    /**
     * This is the one server method here that is not suspend, so it can be called outside a
     * coroutine; it still only returns the Call to run.
     */
    fun rateBlock(
        stars: Int,
        comment: String,
        id: Int
    ): Call<Calling<Any>>
    suspend fun getAcademicDaysList(): Call<Calling<List<AcademicDayModel>>>
    suspend fun getAcademicDaysDetails(id: Int): Call<Calling<AcademicDaysDetailsModel>>
    suspend fun getExamBankQuestions(id: Int): Call<Calling<List<ExamBankQuestionsModel>>>
    suspend fun requestVacation(
        firstDate: String,
        lastDate: String,
        reason: String
    ): Call<Calling<Any>>
    /**
     * Chat history is paged like the other lists but scoped to one room, so both the page and
     * roomId are required.
     */
    suspend fun getChatMessages(currentPage :Int,roomId: Int): Call<Calling<PaginationModel<ChatModel>>>
    suspend fun getChatSeen(): Call<Calling<ChatSeenModel>>
    suspend fun getComplainList(): Call<Calling<List<ComplainReasonModel>>>
    /**
     * The user info, id and token getters read stored state synchronously and make no request.
     */
    fun getUserInfo(): UserModel?
    fun getUserId(): Int
    fun getUserToken(): String
    suspend fun getQuestionsBank(currentPage: Int): Call<Calling<PaginationModel<QuestionBankModel>>>
    suspend fun makeComplain(selectedReasonId: Int, complain: String): Call<Calling<Any>>
    suspend fun getPages(pagePath: String): Call<Calling<String>>
    suspend fun checkExamQuestions(id: Int): Call<Calling<String>>
    suspend fun getLastTweet(): Call<Calling<TweetModel>>
    suspend fun getVotingList(): Call<Calling<VotingHolderModel>>
    suspend fun doVoting(selectedId: Int): Call<Calling<Any>>
    /**
     * A synchronous pair keyed by event id, with no server request involved.
     */
    fun isEventToCalendar(eventId: Int): Boolean
    fun addEventToCalendar(eventId: Int)
}
