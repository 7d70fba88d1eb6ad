/*
 * Relative endpoint paths for the app's server API, one constant per request. Segments in braces,
 * such as {id} or {page}, are placeholders that must be filled in for each request. Some names
 * differ from their paths. CHANGE_PASSWORD sends to reset-password, while CHANGE_CURRENT_PASSWORD
 * sends to change-password. COURSES and COURSE_DETAILS point at conference paths.
 */
package com.fenleren.domain.core

object ApiUrl {
  const val LOGIN = "login"
  const val FORGET_PASSWORD = "forget-password"
  const val CONFIRM_RESET_CODE = "confirm-reset-password-code"
  const val CHANGE_PASSWORD = "reset-password"
  const val SEND_CODE_CHANGE_PHONE = "send-code-change-phone"
  const val CONFIRM_CHANGE_PHONE = "change-phone"
  const val CHANGE_CURRENT_PASSWORD = "change-password"
  const val UPDATE_PERSONAL_INFO = "edit-profile"
  const val UPLOAD_FILE = "upload-file-for-chat"
  const val LOGOUT = "logout"
  const val CHANGE_SETTINGS = "enable-notification"
  /**
   * The {id} placeholder is the only variable part here. It must be replaced before the path is
   * used, for example chats-messages/5 for chat 5.
   */
  const val CHAT = "chats-messages/{id}"
  const val CHAT_SEEN = "get-chat-seen"
  const val HOME = "home"
  const val COURSES = "get-conferences"
  const val COURSE_DETAILS = "single-conferences/{id}"
  const val ACADEMIC_DAY = "get-academic-day"
  const val ACADEMIC_DAY_DETAILS = "academic-day-details/{id}"
  const val FILTER = "get-blocks-specialization"
  const val EXAM_DETAILS = "exam-details/{id}"
  const val LAST_TWEET = "get-last-tweet"
  const val NOTIFICATIONS = "list-notifications"
  const val QUESTION_BANK = "question-bank"
  const val EXAM_BANK_QUESTIONS = "question-bank-details/{id}"
  const val SCHEDULE = "get-schedule"
  const val BLOCK_DETAILS = "get-schedule-details/{id}"
  const val SEND_MSG = "contact"
  const val COUNTRIES = "get-countries"
  const val SUPPORT_INFORMATION = "get-contact"
  const val FAMILY_ABOUT = "get-family-about"
  const val WEB_SITES = "get-interested-sites"
  const val TRAINING_STRUCTURE = "get-training-structure"
  const val TRAINER_PAGE = "single-training-structure/{id}"
  const val RATE_BLOCK = "rate-training-schedule"
  const val COMPLAIN_REASON = "get-complaint-reasons"
  const val MAKE_COMPLIAN = "make-complaint"
  /**
   * Not to be confused with CHANGE_SETTINGS, whose path is enable-notification.
   */
  const val SETTINGS_NOTIFICATIONS = "settings"
  const val EXAM_QUESTIONS = "exam-questions/{id}"
  const val ANSWER_QUESTION = "user-exam-answer"
  const val CHECK_QUESTIONS = "check-exam-answer"
  const val EXAM_DEGREE = "user-exam-degree"
  const val RATE_EXAM = "rate-exam"
  /**
   * This placeholder is named page, not id, so the value that fills it must use that name.
   */
  const val PAGES = "get-page/{page}"
  const val VOTING_LIST = "votes"
  const val MAKE_VOTE = "user-votes"
  const val REQUEST_VACATION = "vacation-request"
  const val EVALUATION_QUESTIONS = "rate-questions-for-academic-day/{id}"
  const val EVALUATION_ANWSERS = "rate-academic-day"

}
