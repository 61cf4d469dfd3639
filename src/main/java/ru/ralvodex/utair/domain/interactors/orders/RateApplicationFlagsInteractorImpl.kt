/*
 * Decides whether the user should be asked to rate the app after a successful check-in, and
 * records how the user answered. The boolean stream is built from the live flow events and two
 * persisted settings: a finished flag and the date of the last suggestion. Settings are read only
 * inside the map, when events arrive, so each of the three user callbacks writes settings and then
 * fires the resubscribe relay to make the stream read them again at once.
 */
package ru.ralvodex.utair.domain.interactors.orders

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import ru.ralvodex.utair.core.util.resubscribeWhen
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent

class RateApplicationFlagsInteractorImpl(
    private val appSettings: AppSettingsStorage,
    private val flowEventInteractor: FlowEventInteractor
) : RateApplicationFlagsInteractor {
    /**
     * Serialized so that the callbacks may fire it from different threads without breaking the
     * relay's sequential emission rule.
     */
    private val resubscribeTrigger = PublishRelay.create<Unit>().toSerialized()

    override fun showRateCheckInFlagChanges(): Observable<Boolean> {
        return flowEventInteractor
            .eventsLive()
            .map { events -> events.any { it.type == FlowEvent.Type.CheckInSuccess } }
            .map { hasPendingCheckInSuccessNotification ->
                val lastActionDate = readLastSuggestionDate()

                // True only if a check-in success is pending, the user has not been sent to the
                // store, and no suggestion was recorded or more than seven whole days passed; a
                // suggestion 8 days ago passes, while exactly 7 days does not.
                hasPendingCheckInSuccessNotification
                        && !appSettings.containsKey(RATE_APP_AFTER_CHECKIN_FINISHED_KEY)
                        && (lastActionDate == null
                        || ChronoUnit.DAYS.between(lastActionDate, LocalDateTime.now()) > RATE_APP_DAYS_TO_ASK_AGAIN)
            }
            .distinctUntilChanged()
            .resubscribeWhen(resubscribeTrigger)
    }

    override fun onUserRedirectedToPlayStoreForRating() {
        appSettings.saveValue(RATE_APP_AFTER_CHECKIN_FINISHED_KEY, true.toString())
        resubscribeTrigger.accept(Unit)
    }

    override fun onUserRedirectedToRatingFeedbackScreen() {
        saveLastSuggestionDate()
        resubscribeTrigger.accept(Unit)
    }

    override fun onUserDismissedRateDialog() {
        saveLastSuggestionDate()
        resubscribeTrigger.accept(Unit)
    }

    private fun saveLastSuggestionDate() {
        appSettings.saveValue(
            RATE_APP_AFTER_CHECKIN_LAST_SUGGESTION_DATE_KEY,
            LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        )
    }

    /**
     * A missing or unparseable stored date becomes null, which the check above treats as never
     * having suggested.
     */
    private fun readLastSuggestionDate(): LocalDateTime? {
        return try {
            appSettings.getValue(RATE_APP_AFTER_CHECKIN_LAST_SUGGESTION_DATE_KEY)
                ?.let { LocalDateTime.parse(it, DateTimeFormatter.ISO_LOCAL_DATE_TIME) }
        } catch (e: Exception) {
            null
        }
    }
}
