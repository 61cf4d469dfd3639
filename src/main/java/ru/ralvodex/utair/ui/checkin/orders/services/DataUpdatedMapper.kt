/*
 * Combines an order summary with an optional user profile into one DataUpdated state, built fresh
 * for each pair of inputs.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.gojuno.koptional.Optional
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary

internal object DataUpdatedMapper : BiFunction<OrderSummary, Optional<UserProfile>, DataUpdated> {
    override fun apply(summary: OrderSummary, profile: Optional<UserProfile>): DataUpdated {
        // toNullable unwraps the koptional wrapper, so an absent profile reaches DataUpdated as
        // null.
        return DataUpdated(summary, profile.toNullable())
    }
}
