/*
 * Declares the account-side HTTP endpoints as a Retrofit interface and exposes one lazily created
 * implementation bound to the shared myRetrofit instance. Each method only builds an unexecuted
 * Call whose body is a Calling wrapper around that endpoint's payload, so callers must execute or
 * enqueue it themselves. Paged lists send a page query and get a PaginationModel back, while
 * detail lookups put an id into the path. Writes go out as form fields, multipart parts or a
 * converted request body, and every relative path resolves against myRetrofit's base URL.
 */
package com.fenleren.domain.gateways.serverGateways.account

import com.fenleren.domain.gateways.serverGateways.myRetrofit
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

import java.util.LinkedHashMap

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * None of these methods is a suspend function, so results reach callers only through the returned
 * Call, and each Call can be executed once.
 */
interface AccountApi {

    /**
     * Sends only exam_id as a form field, and the server's reply comes back as a plain String
     * payload.
     */
    @FormUrlEncoded
    @POST("check-exam-answer")
    fun checkExamQuestions(
        @Field("exam_id") id: Int
    ): Call<Calling<String>>

    @FormUrlEncoded
    @POST("user-votes")
    fun doVoting(
        @Field("vote_id") selectedId: Int
    ): Call<Calling<Any>>

    /**
     * Each map key becomes a multipart part name, and a LinkedHashMap keeps the parts in the order
     * they were inserted.
     */
    @Multipart
    @POST("upload-file-for-chat")
    fun uploadImageForChat(
        @PartMap map: LinkedHashMap<String, RequestBody>
    ): Call<Calling<UploadModel>>

    @Multipart
    @POST("edit-profile")
    fun updatePersonalInfo(
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<Calling<UserModel>>


    /**
     * Without FormUrlEncoded the whole map is handed to the configured converter as one request
     * body rather than split into fields.
     */
    @POST("rate-academic-day")
    fun evaluationAnswers(
        @Body map: Map<String, @JvmSuppressWildcards Any>
    ): Call<Calling<Any>>

    @GET("get-academic-day")
    fun getAcademicDaysList(): Call<Calling<List<AcademicDayModel>>>

    @GET("academic-day-details/{id}")
    fun getAcademicDaysDetails(
        @Path("id") id: Int
    ): Call<Calling<AcademicDaysDetailsModel>>

    @GET("get-complaint-reasons")
    fun getComplainList(): Call<Calling<List<ComplainReasonModel>>>

    @GET("get-family-about")
    fun getFamilyAbout(): Call<Calling<FamilyAboutModel>>

    @GET("get-last-tweet")
    fun getLastTweet(): Call<Calling<TweetModel>>

    /**
     * The page number goes into the query string, so currentPage 3 requests
     * get-interested-sites?page=3.
     */
    @GET("get-interested-sites")
    fun getWebSites(
        @Query("page") currentPage: Int
    ): Call<Calling<PaginationModel<WebSitesModel>>>

    /**
     * Although named as a getter, this posts the device identifier and push token as form fields
     * and returns the notification settings.
     */
    @POST("settings")
    @FormUrlEncoded
    fun getSettingsNotifications(
        @Field("device_identifier") deviceIndentifer: String,
        @Field("device_token") fireBaseToken: String
    ): Call<Calling<SettingNotificationModel>>

    @GET("get-schedule-details/{id}")
    fun getBlockDetails(
        @Path("id") id: Int
    ): Call<Calling<BlockDetailsModel>>

    /**
     * Retrofit URL-encodes the path value by default, so a pagePath containing a slash is encoded
     * rather than treated as extra path segments.
     */
    @GET("get-page/{page}")
    fun getPages(
        @Path("page") pagePath: String
    ): Call<Calling<String>>

    /**
     * Every map entry becomes its own form field, so the keys decide which settings are sent.
     */
    @FormUrlEncoded
    @POST("enable-notification")
    fun changeSettings(
        @FieldMap params: MutableMap<String, String>
    ): Call<Calling<Any>>

    @GET("question-bank")
    fun getQuestionsBank(
        @Query("page") currentPage: Int
    ): Call<Calling<PaginationModel<QuestionBankModel>>>

    @GET("question-bank-details/{id}")
    fun getExamBankQuestions(
        @Path("id") id: Int
    ): Call<Calling<List<ExamBankQuestionsModel>>>

    @GET("rate-questions-for-academic-day/{id}")
    fun getEvaluationQuestions(
        @Path("id") id: Int
    ): Call<Calling<List<EvaluationModel>>>

    @GET("get-conferences")
    fun getCourses(
        @Query("page") currentPage: Int
    ): Call<Calling<PaginationModel<CoursesModel>>>

    @GET("single-conferences/{id}")
    fun getCourseDetails(
        @Path("id") id: Int
    ): Call<Calling<CoursesDetailsModel>>

    @GET("list-notifications")
    fun getNotifications(
        @Query("page") currentPage: Int
    ): Call<Calling<PaginationModel<NotificationsModel>>>

    @GET("get-training-structure")
    fun getTrainingStructure(
        @Query("page") currentPage: Int
    ): Call<Calling<PaginationModel<TrainStructureModel>>>

    @GET("votes")
    fun getVotingList(): Call<Calling<VotingHolderModel>>

    @GET("exam-details/{id}")
    fun getExamDetails(
        @Path("id") id: Int
    ): Call<Calling<ExamDetailsModel>>

    @GET("exam-questions/{id}")
    fun getExamQuestions(
        @Path("id") id: Int
    ): Call<Calling<ExamQuestionsModel>>

    @FormUrlEncoded
    @POST("user-exam-answer")
    fun answerTheQuestion(
        @Field("exam_id") examId: Int,
        @Field("question_id") questionId: Int,
        @Field("answer_id") answerId: Int
    ): Call<Calling<Any>>

    /**
     * The rating is sent as a String field alongside the free-text comment.
     */
    @FormUrlEncoded
    @POST("rate-exam")
    fun rateTheExam(
        @Field("exam_id") id: Int,
        @Field("rate") rate: String,
        @Field("comment") notes: String
    ): Call<Calling<Any>>

    /**
     * The score is fetched by POST with exam_id as a form field.
     */
    @FormUrlEncoded
    @POST("user-exam-degree")
    fun examDegree(
        @Field("exam_id") id: Int
    ): Call<Calling<ExamDegreeModel>>

    @GET("single-training-structure/{id}")
    fun getTrainerPage(
        @Path("id") id: Int
    ): Call<Calling<TrainerInfoModel>>

    /**
     * Combines a path id and a query page, so roomId 5 and currentPage 2 request
     * chats-messages/5?page=2.
     */
    @GET("chats-messages/{id}")
    fun getChatMessages(
        @Path("id") roomId: Int,
        @Query("page") currentPage: Int
    ): Call<Calling<PaginationModel<ChatModel>>>

    @GET("lecture-details/{id}")
    fun getLectureDetails(
        @Path("id") id: Int
    ): Call<Calling<LectureDetailsModel>>

    @FormUrlEncoded
    @POST("make-complaint")
    fun makeComplain(
        @Field("reason_id") selectedReasonId: Int,
        @Field("complaint_text") complain: String
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("rate-training-schedule")
    fun rateBlock(
        @Field("star") stars: Int,
        @Field("comment") comment: String,
        @Field("training_schedule_id") id: Int
    ): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("contact")
    fun sendMessage(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("message") message: String
    ): Call<Calling<Any>>

    @GET("get-contact")
    fun getSupportInformation(): Call<Calling<SupportInfoModel>>

    /**
     * Both dates are passed through as given strings, and no format is enforced here.
     */
    @FormUrlEncoded
    @POST("vacation-request")
    fun requestVacation(
        @Field("from_date") firstDate: String,
        @Field("to_date") lastDate: String,
        @Field("reason") reason: String
    ): Call<Calling<Any>>

    @GET("get-chat-seen")
    fun getChatSeen(): Call<Calling<ChatSeenModel>>
}

/**
 * The proxy is created on first access, which also forces myRetrofit to initialize; the default
 * lazy mode is synchronized, so threads share one instance.
 */
val accountApi: AccountApi by lazy {
    myRetrofit.create(AccountApi::class.java)
}
