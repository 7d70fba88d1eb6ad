/*
 * Implements IAccountRepository as a thin layer that forwards account, course, exam, chat, voting
 * and settings requests to AccountApi, and that reads or writes local settings through
 * PrefMangerImplementer. Server methods return the Retrofit Call without executing it, so the
 * caller decides when to execute or enqueue it, and being suspend functions does not make them
 * wait on the network. Only a few methods reshape data first: chat uploads and profile updates
 * build multipart maps from file paths, and notification settings add the device identifier and
 * token stored in preferences. The cache gateway is injected, but no method here reads it.
 */
package com.fenleren.domain.repositories.account

import com.fenleren.domain.core.generateRequestBody
import com.fenleren.domain.core.generateRequestBodyForFiles
import com.fenleren.domain.core.generateRequestBodyForImage
import com.fenleren.domain.gateways.cacheGateway.ICacheGateWay
import com.fenleren.domain.gateways.cacheGateway.cacheGateway
import com.fenleren.domain.gateways.preferencesGateways.PrefMangerImplementer
import com.fenleren.domain.gateways.preferencesGateways.preferencesGateway
import com.fenleren.domain.gateways.serverGateways.account.AccountApi
import com.fenleren.domain.gateways.serverGateways.account.accountApi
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
import okhttp3.RequestBody
import retrofit2.Call
import java.io.File

/**
 * Each collaborator defaults to its shared global instance, so code can build the repository with
 * no arguments while other implementations can still be passed in.
 */
class AccountRepository(private val cache: ICacheGateWay =cacheGateway,private val prefManger: PrefMangerImplementer =preferencesGateway,private val server: AccountApi = accountApi) : IAccountRepository {
    /**
     * Returns whatever user data preferences hold, or null when none is stored, and getUserId and
     * getUserToken both build on this.
     */
    override fun getUserInfo(): UserModel? {
        return prefManger.loadUserData()
    }

    /**
     * The page number goes straight to the server, and this endpoint, like the other paged ones,
     * wraps its items in PaginationModel.
     */
    override suspend fun getCourses(currentPage: Int): Call<Calling<PaginationModel<CoursesModel>>> {
        return server.getCourses(currentPage)
    }

    override suspend fun getTrainingStructure(currentPage: Int): Call<Calling<PaginationModel<TrainStructureModel>>> {
        return server.getTrainingStructure(currentPage)
    }

    override suspend fun getCourseDetails(id: Int): Call<Calling<CoursesDetailsModel>> {
        return server.getCourseDetails(id)
    }

    override suspend fun requestVacation(firstDate: String, lastDate: String, reason: String): Call<Calling<Any>> {
        return server.requestVacation(firstDate,lastDate,reason)
    }

    override suspend fun getComplainList(): Call<Calling<List<ComplainReasonModel>>> {
        return server.getComplainList()
    }

    override suspend fun makeComplain(selectedReasonId: Int, complain: String): Call<Calling<Any>> {
        return server.makeComplain(selectedReasonId,complain)
    }

    /**
     * Unlike most server methods here, this one is not suspend, so it can be called outside a
     * coroutine.
     */
    override fun rateBlock(stars: Int, comment: String, id: Int): Call<Calling<Any>> {
        return server.rateBlock(stars,comment,id)
    }

    /**
     * Falls back to 0 when no user is stored, so a caller cannot tell a missing user from an id of
     * 0 without checking getUserInfo.
     */
    override fun getUserId(): Int {
        return getUserInfo()?.id ?:0
    }

    /**
     * Falls back to an empty string when no user or no token is stored.
     */
    override fun getUserToken(): String {
        return getUserInfo()?.apiToken ?:""
    }

    /**
     * AccountApi takes the room id first and the page second, which reverses this method's
     * parameter order.
     */
    override suspend fun getChatMessages(currentPage: Int, roomId: Int): Call<Calling<PaginationModel<ChatModel>>> {
        return server.getChatMessages(roomId,currentPage)
    }

    override suspend fun getChatSeen(): Call<Calling<ChatSeenModel>> {
        return server.getChatSeen()
    }

    /**
     * A type of 0 sends the path as a jpg image built by generateRequestBodyForImage, and any
     * other value sends it as a pdf built by generateRequestBodyForFiles.
     */
    override suspend fun uploadAttachForChat(file: String, type: Int): Call<Calling<UploadModel>> {
        // linkedMapOf keeps entries in the order they were inserted.
        val body = linkedMapOf<String, RequestBody>()
        if (type == 0) {
            // The key carries quote-delimited filename text after the field name file, so at a
            // clock reading of 123 ms the filename text is photo_123_1.jpg.
            body["file\"; filename=\"photo_${System.currentTimeMillis()}_1.jpg\" "] =File(file).generateRequestBodyForImage()
        } else {
            body["file\"; filename=\"file_${System.currentTimeMillis()}_1.pdf\" "] =File(file).generateRequestBodyForFiles()
        }
        return server.uploadImageForChat(body)
    }

    override suspend fun getVotingList(): Call<Calling<VotingHolderModel>> {
        return server.getVotingList()
    }

    override suspend fun getAcademicDaysList(): Call<Calling<List<AcademicDayModel>>> {
        return server.getAcademicDaysList()
    }

    override suspend fun getExamDetails(id: Int): Call<Calling<ExamDetailsModel>> {
        return server.getExamDetails(id)
    }

    override suspend fun getAcademicDaysDetails(id: Int): Call<Calling<AcademicDaysDetailsModel>> {
        return server.getAcademicDaysDetails(id)
    }

    override suspend fun getLectureDetails(id: Int): Call<Calling<LectureDetailsModel>> {
        return server.getLectureDetails(id)
    }

    override suspend fun getWebSites(currentPage: Int): Call<Calling<PaginationModel<WebSitesModel>>> {
        return server.getWebSites(currentPage)
    }

    override suspend fun getNotifications(currentPage: Int): Call<Calling<PaginationModel<NotificationsModel>>> {
        return server.getNotifications(currentPage)
    }

    /**
     * Builds a multipart map in which the image part is added only for a non-null path, while the
     * name and email entries are always added, even when their values are null, and
     * generateRequestBody handles the conversion.
     */
    override suspend fun updatePersonalInfo(image: String?, userName: String?, email: String?): Call<Calling<UserModel>> {
        val body = mutableMapOf<String, RequestBody>()
        if (image != null)
            // Follows the same key pattern as the chat upload, with the field name image and a jpg
            // filename stamped with the current time.
            body["image\"; filename=\"photo_${System.currentTimeMillis()}_1.jpg\""] = File(image).generateRequestBodyForFiles()
        // One userName value is written under both name_ar and name_en, so both fields are sent
        // with the same text.
        body["name_ar"] = userName.generateRequestBody()
        body["name_en"] = userName.generateRequestBody()
        body["email"] = email.generateRequestBody()

        return server.updatePersonalInfo(body)
    }

    override suspend fun getPages(pagePath: String): Call<Calling<String>> {
        return server.getPages(pagePath)
    }

    /**
     * Identifies the device to the server with the identifier and token held in preferences, not
     * with values supplied by the caller.
     */
    override suspend fun getSettingsNotifications(): Call<Calling<SettingNotificationModel>> {
        return server.getSettingsNotifications(prefManger.deviceIndentifer,prefManger.fireBaseToken)
    }

    /**
     * Sends a flat string map holding the device identifier plus one setting, so key "x" with
     * value 1 gives {device_identifier=<id>, x=1}. A key of device_identifier would replace the
     * identifier entry.
     */
    override suspend fun changeSettings(key: String, value: Int): Call<Calling<Any>> {
        val body=HashMap<String,String>()
        body["device_identifier"]=prefManger.deviceIndentifer
        body[key]=value.toString()
        return server.changeSettings(body)
    }

    override suspend fun getFamilyAbout(): Call<Calling<FamilyAboutModel>> {
        return server.getFamilyAbout()
    }

    override suspend fun getTrainerPage(id: Int): Call<Calling<TrainerInfoModel>> {
        return server.getTrainerPage(id)
    }

    override suspend fun getExamQuestions(id: Int): Call<Calling<ExamQuestionsModel>> {
        return server.getExamQuestions(id)
    }

    override suspend fun getExamBankQuestions(id: Int): Call<Calling<List<ExamBankQuestionsModel>>> {
        return server.getExamBankQuestions(id)
    }

    override suspend fun answerTheQuestion(examId: Int, questionId: Int, answerId: Int): Call<Calling<Any>> {
        return server.answerTheQuestion(examId,questionId,answerId)
    }

    override suspend fun checkExamQuestions(id: Int): Call<Calling<String>> {
        return server.checkExamQuestions(id)
    }

    override suspend fun examDegree(id: Int): Call<Calling<ExamDegreeModel>> {
        return server.examDegree(id)
    }

    override suspend fun rateTheExam(id: Int, rate: String, notes: String): Call<Calling<Any>> {
        return server.rateTheExam(id,rate,notes)
    }

    override suspend fun getQuestionsBank(currentPage: Int): Call<Calling<PaginationModel<QuestionBankModel>>> {
        return server.getQuestionsBank(currentPage)
    }

    override suspend fun doVoting(selectedId: Int): Call<Calling<Any>> {
        return server.doVoting(selectedId)
    }

    override suspend fun getSupportInformation(): Call<Calling<SupportInfoModel>> {
        return server.getSupportInformation()
    }

    override suspend fun getBlockDetails(id: Int): Call<Calling<BlockDetailsModel>> {
        return server.getBlockDetails(id)
    }

    /**
     * The language is read from and written to preferences only, and nothing is sent to the server
     * here.
     */
    override fun getCurrentLanguage(): String {
        return prefManger.systemLanguage
    }

    override fun setCurrentLanguage(language: String) {
        prefManger.systemLanguage = language
    }

    /**
     * Delegates to preferences and simply passes the returned Unit through.
     */
    override fun changeDarkMode(checked: Boolean) {
        return prefManger.changeDarkMode(checked)
    }

    override fun isDarkMode(): Boolean {
        return prefManger.isDarkMode()
    }

    override suspend fun getLastTweet(): Call<Calling<TweetModel>> {
        return server.getLastTweet()
    }

    override suspend fun sendMessage(name: String, email: String, phone: String, message: String): Call<Calling<Any>> {
        return server.sendMessage(name,email,phone,message)
    }

    override suspend fun getEvaluationQuestions(id: Int): Call<Calling<List<EvaluationModel>>> {
        return server.getEvaluationQuestions(id)
    }

    /**
     * The answer map is forwarded unchanged, so the keys the caller puts in it are the keys sent
     * to the server.
     */
    override suspend fun evaluationAnswers(map: Map<String, Any>): Call<Calling<Any>> {
        return server.evaluationAnswers(map)
    }

    /**
     * The clock format, like dark mode and language, is kept only in preferences.
     */
    override fun is24Hour() : Boolean{
        return prefManger.is24Hour()
    }

    override fun change24Hour(checked: Boolean) {
        return prefManger.change24Hour(checked)
    }

    /**
     * Records the event id in preferences, and isEventToCalendar checks the same store, so the two
     * methods track which events were added without calling the server.
     */
    override fun addEventToCalendar(eventId: Int) {
        return prefManger.addEventToCalendar(eventId)
    }

    override fun isEventToCalendar(eventId: Int): Boolean {
        return prefManger.isEventToCalendar(eventId)
    }


}
