/*
 * Forwards profile analytics calls to AnalyticsService as named AnalyticsEvents, with every
 * parameter sent as a string.
 */
package ru.ralvodex.utair.ui.booking.profile

import ru.ralvodex.utair.domain.analytic_adapters.profile.ProfileAnalyticsAdapter
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class ProfileAnalyticsAdapterImpl(
    private val analyticsService: AnalyticsService
) : ProfileAnalyticsAdapter {

    /**
     * The boolean is sent as the text "true" or "false" under savedCard, next to the card number.
     */
    override fun logEventSavedBankFetched(statusCardNumber: String, savedCard: Boolean) {
        analyticsService.logEvent(
            AnalyticsEvent(
                name = "payment_method_saved_bank_card_fetched",
                params = mapOf("cardNumber" to statusCardNumber, "savedCard" to savedCard.toString())
            )
        )
    }

}
