/*
 * Merges a booking summary with an optional user profile into one DataUpdated value, as a
 * BiFunction for operators such as zip or combineLatest.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import com.gojuno.koptional.Optional

import io.reactivex.functions.BiFunction

import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary

private object DataUpdatedCombiner : BiFunction<BookingSummary, Optional<UserProfile>, DataUpdated> {
    override fun apply(summary: BookingSummary, profile: Optional<UserProfile>): DataUpdated {
        // An absent profile becomes null, so DataUpdated is still built when there is no profile.
        return DataUpdated(summary, profile.toNullable())
    }
}
