package ru.ralvodex.utair.domain.interactors.orders

import io.reactivex.Observable

interface RateApplicationFlagsInteractor {
    /**
     * Used to understand wether user should be asked to rate the application now
     */
    fun showRateCheckInFlagChanges(): Observable<Boolean>

    /**
     * Permanently stops the prompt; the other two callbacks only postpone it.
     */
    fun onUserRedirectedToPlayStoreForRating()

    fun onUserRedirectedToRatingFeedbackScreen()

    fun onUserDismissedRateDialog()
}
