/*
 * Settings keys and the re-ask interval in days used by the rate-application interactor.
 */
package ru.ralvodex.utair.domain.interactors.orders

internal const val RATE_APP_AFTER_CHECKIN_FINISHED_KEY = "rate_app_after_checkin_finished"
internal const val RATE_APP_AFTER_CHECKIN_LAST_SUGGESTION_DATE_KEY = "rate_app_after_checkin_suggest_date"
internal const val RATE_APP_DAYS_TO_ASK_AGAIN = 7
