/*
 * Serves as the account use-case layer, forwarding every call's arguments unchanged to an
 * IAccountRepository. Each suspend method passes the repository's response through
 * ServicesTransform.transform, so callers receive a Results value instead of the raw response. The
 * non-suspending members (user id, token, info, language, dark mode, 24-hour clock, calendar
 * events) return or store the repository value directly with no wrapping. The only call that
 * involves both collaborators is updatePersonalInfo, which also hands a successful UserModel to
 * the authorization repository. The class keeps no state of its own beyond the two repositories,
 * so its methods can be called in any order.
 */
package com.fenleren.domain.useCases.account

import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.core.casesHandler.ServicesTransform
import com.fenleren.domain.repositories.account.AccountRepository
import com.fenleren.domain.repositories.account.IAccountRepository
import com.fenleren.domain.repositories.authorization.AuthorizationRepository
import com.fenleren.domain.repositories.authorization.IAuthorizationRepository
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

/**
 * Both repositories default to new concrete instances for each AccountUseCases, so two use-case
 * objects do not share repository objects unless the caller passes them in. Supplying other
 * IAccountRepository or IAuthorizationRepository implementations replaces all data access without
 * changing this class.
 */
class AccountUseCases(
    private val repository: IAccountRepository = AccountRepository(),
    private val authRepository: IAuthorizationRepository = AuthorizationRepository()
) : IAccountUseCases {
    /**
     * Returns the repository value as is, with no Results wrapping, so a null from the repository
     * reaches the caller unchanged and must be handled there.
     */
    override fun getUserInfo(): UserModel? {
        return repository.getUserInfo()
    }

    /**
     * currentPage is forwarded as given, and this layer does no range checking. The same holds for
     * every paginated call below, so the repository decides how page numbers are read.
     */
    override suspend fun getCourses(currentPage: Int): Results<PaginationModel<CoursesModel>> {
        return ServicesTransform.transform(repository.getCourses(currentPage))
    }

    override suspend fun getTrainingStructure(currentPage: Int): Results<PaginationModel<TrainStructureModel>> {
        return ServicesTransform.transform(repository.getTrainingStructure(currentPage))
    }

    /**
     * The id is not validated here. A nonexistent id surfaces only through whatever Results
     * subtype transform builds from the repository's response.
     */
    override suspend fun getCourseDetails(id: Int): Results<CoursesDetailsModel> {
        return ServicesTransform.transform(repository.getCourseDetails(id))
    }

    /**
     * Methods typed Results<Any> have no payload the caller can use, so callers should branch on
     * the Results subtype alone.
     */
    override suspend fun requestVacation(
        firstDate: String,
        lastDate: String,
        reason: String
    ): Results<Any> {
        // Both dates are forwarded as plain Strings with no parsing or ordering check, so a
        // lastDate before firstDate is not caught in this layer.
        return ServicesTransform.transform(repository.requestVacation(firstDate, lastDate, reason))
    }

    override suspend fun getComplainList(): Results<List<ComplainReasonModel>> {
        return ServicesTransform.transform(repository.getComplainList())
    }

    override suspend fun makeComplain(selectedReasonId: Int, complain: String): Results<Any> {
        return ServicesTransform.transform(repository.makeComplain(selectedReasonId, complain))
    }

    override suspend fun rateBlock(stars: Int, comment: String, id: Int): Results<Any> {
        return ServicesTransform.transform(repository.rateBlock(stars, comment, id))
    }

    /**
     * Unlike getUserInfo and getUserToken, this result is non-null, so the repository alone
     * determines what is returned when no user is stored.
     */
    override fun getUserId(): Int {
        return repository.getUserId()
    }

    override fun getUserToken(): String? {
        return repository.getUserToken()
    }

    override suspend fun getChatMessages(
        currentPage: Int,
        roomId: Int
    ): Results<PaginationModel<ChatModel>> {
        return ServicesTransform.transform(repository.getChatMessages(currentPage, roomId))
    }

    override suspend fun getChatSeen(): Results<ChatSeenModel> {
        return ServicesTransform.transform(repository.getChatSeen())
    }

    /**
     * The file String and the type code pass through untouched. This layer neither opens the file
     * nor checks which type values are allowed.
     */
    override suspend fun uploadAttachForChat(file: String, type: Int): Results<UploadModel> {
        return ServicesTransform.transform(repository.uploadAttachForChat(file, type))
    }

    override suspend fun getVotingList(): Results<VotingHolderModel> {
        return ServicesTransform.transform(repository.getVotingList())
    }

    override suspend fun getAcademicDaysList(): Results<List<AcademicDayModel>> {
        return ServicesTransform.transform(repository.getAcademicDaysList())
    }

    override suspend fun getExamDetails(id: Int): Results<ExamDetailsModel> {
        return ServicesTransform.transform(repository.getExamDetails(id))
    }

    override suspend fun getAcademicDaysDetails(id: Int): Results<AcademicDaysDetailsModel> {
        return ServicesTransform.transform(repository.getAcademicDaysDetails(id))
    }

    override suspend fun getBlockDetails(id: Int): Results<BlockDetailsModel> {
        return ServicesTransform.transform(repository.getBlockDetails(id))
    }

    override suspend fun getLectureDetails(id: Int): Results<LectureDetailsModel> {
        return ServicesTransform.transform(repository.getLectureDetails(id))
    }

    override suspend fun getWebSites(currentPage: Int): Results<PaginationModel<WebSitesModel>> {
        return ServicesTransform.transform(repository.getWebSites(currentPage))
    }

    override suspend fun getNotifications(currentPage: Int): Results<PaginationModel<NotificationsModel>> {
        return ServicesTransform.transform(repository.getNotifications(currentPage))
    }

    override suspend fun updatePersonalInfo(
        image: String?,
        userName: String?,
        email: String?
    ): Results<UserModel> {
        // Null image, userName or email values are forwarded as null. The transform runs first so
        // the Results subtype is known before any side effect happens.
        val results = ServicesTransform.transform(
            repository.updatePersonalInfo(image, userName, email)
        )
        // Only a Success updates the logged-in user through authRepository. For example, if the
        // server rejects a new email, the user held by authRepository stays exactly as it was.
        if (results is Results.Success) authRepository.setUserLogged(results.value)
        // The same Results object is returned whether or not it was stored, so the caller sees
        // exactly what transform produced.
        return results
    }

    override suspend fun getPages(pagePath: String): Results<String> {
        return ServicesTransform.transform(repository.getPages(pagePath))
    }

    override suspend fun getSettingsNotifications(): Results<SettingNotificationModel> {
        return ServicesTransform.transform(repository.getSettingsNotifications())
    }

    /**
     * Both key and value are forwarded without checking them against the fields of
     * SettingNotificationModel, so an unknown key reaches the repository as is.
     */
    override suspend fun changeSettings(key: String, value: Int): Results<Any> {
        return ServicesTransform.transform(repository.changeSettings(key, value))
    }

    override suspend fun getFamilyAbout(): Results<FamilyAboutModel> {
        return ServicesTransform.transform(repository.getFamilyAbout())
    }

    override suspend fun getTrainerPage(id: Int): Results<TrainerInfoModel> {
        return ServicesTransform.transform(repository.getTrainerPage(id))
    }

    override suspend fun getExamQuestions(id: Int): Results<ExamQuestionsModel> {
        return ServicesTransform.transform(repository.getExamQuestions(id))
    }

    override suspend fun getExamBankQuestions(id: Int): Results<List<ExamBankQuestionsModel>> {
        return ServicesTransform.transform(repository.getExamBankQuestions(id))
    }

    override suspend fun answerTheQuestion(
        examId: Int,
        questionId: Int,
        answerId: Int
    ): Results<Any> {
        // The three ids are forwarded in the order examId, questionId, answerId. Swapping them
        // compiles because all are Int, so callers must keep the order.
        return ServicesTransform.transform(repository.answerTheQuestion(examId, questionId, answerId))
    }

    /**
     * Yields a String payload on success rather than a model, unlike the other exam calls around
     * it.
     */
    override suspend fun checkExamQuestions(id: Int): Results<String> {
        return ServicesTransform.transform(repository.checkExamQuestions(id))
    }

    override suspend fun examDegree(id: Int): Results<ExamDegreeModel> {
        return ServicesTransform.transform(repository.examDegree(id))
    }

    override suspend fun rateTheExam(id: Int, rate: String, notes: String): Results<Any> {
        return ServicesTransform.transform(repository.rateTheExam(id, rate, notes))
    }

    override suspend fun getQuestionsBank(currentPage: Int): Results<PaginationModel<QuestionBankModel>> {
        return ServicesTransform.transform(repository.getQuestionsBank(currentPage))
    }

    override suspend fun doVoting(selectedId: Int): Results<Any> {
        return ServicesTransform.transform(repository.doVoting(selectedId))
    }

    override suspend fun getSupportInformation(): Results<SupportInfoModel> {
        return ServicesTransform.transform(repository.getSupportInformation())
    }

    /**
     * The language, dark-mode and 24-hour members are synchronous getter/setter pairs. Each setter
     * writes through the repository, and the matching getter reads back from the repository, not
     * from any value cached here.
     */
    override fun getCurrentLanguage(): String {
        return repository.getCurrentLanguage()
    }

    override fun setCurrentLanguage(language: String) {
        repository.setCurrentLanguage(language)
    }

    override fun changeDarkMode(checked: Boolean) {
        repository.changeDarkMode(checked)
    }

    override fun isDarkMode(): Boolean {
        return repository.isDarkMode()
    }

    override fun is24Hour(): Boolean {
        return repository.is24Hour()
    }

    override fun change24Hour(checked: Boolean) {
        repository.change24Hour(checked)
    }

    override suspend fun getLastTweet(): Results<TweetModel> {
        return ServicesTransform.transform(repository.getLastTweet())
    }

    override suspend fun sendMessage(
        name: String,
        email: String,
        phone: String,
        message: String
    ): Results<Any> {
        // All four fields are forwarded unchanged, with no format check on email or phone in this
        // layer.
        return ServicesTransform.transform(repository.sendMessage(name, email, phone, message))
    }

    override suspend fun getEvaluationQuestions(id: Int): Results<List<EvaluationModel>> {
        return ServicesTransform.transform(repository.getEvaluationQuestions(id))
    }

    /**
     * The same mutable map instance is handed to the repository, so the caller should not change
     * it while this suspend call is still running.
     */
    override suspend fun evaluationAnswers(map: MutableMap<String, Any>): Results<Any> {
        return ServicesTransform.transform(repository.evaluationAnswers(map))
    }

    /**
     * The calendar calls are synchronous and not wrapped in Results. isEventToCalendar reports
     * whatever the repository recorded for the same eventId through addEventToCalendar.
     */
    override fun addEventToCalendar(eventId: Int) {
        repository.addEventToCalendar(eventId)
    }

    override fun isEventToCalendar(eventId: Int): Boolean {
        return repository.isEventToCalendar(eventId)
    }

}
