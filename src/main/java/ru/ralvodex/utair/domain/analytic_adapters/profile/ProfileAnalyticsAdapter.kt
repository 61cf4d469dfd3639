/*
 * Declares one profile analytics call that reports a saved bank by name and whether it was
 * fetched.
 */
package ru.ralvodex.utair.domain.analytic_adapters.profile

interface ProfileAnalyticsAdapter {

    fun logEventSavedBankFetched(bankName: String, isFetched: Boolean)
}
