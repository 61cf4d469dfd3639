/*
 * Presenter for a sign-up summary screen that turns continue-button clicks and profile cache
 * changes into partial states, then reduces them into a view state of filled counts for personal
 * data and documents. On continue, it logs an analytics event chosen by which sections are
 * complete. It also returns a side effect that routes onward and then resets the sign-up data in
 * the cache.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_summary

import io.reactivex.Observable

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.signup.fill_summary.ProfileSignUpFillSummary.View
import ru.ralvodex.utair.ui.profile.signup.fill_summary.ProfileSignUpFillSummary.ViewState
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class ProfileSignUpFillSummaryPresenter(
    private val dataCache: RxDataCache<ProfileData>,
    private val router: ProfileSignUpFillSummary.Router,
    private val analyticsService: AnalyticsService
) : BaseUtairMviPresenter<ProfileSignUpFillSummary.View, ProfileSignUpFillSummary.ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {
        return listOf(
            intent(View::continueButtonClickIntent).map { ContinueClicked() },
            intent { dataCache.changes() }
                .map { personalData ->
                    val personalDataFilledCount = getPersonalDataFilledItems(personalData)
                    // Each cache emission recomputes both counts from the whole ProfileData, so
                    // counts are replaced rather than accumulated.
                    val documentDataFilledCount = getDocumentDataFilledItems(personalData)
                    FillCountsChanged(personalDataFilledCount, documentDataFilledCount)
                }
        )
    }


    override fun viewStateReducer(
        previousState: ViewState,
        partialState: PartialState
    ): ViewIntentResult<ViewState> {

        // This is computed from the previous state: once both counts reach their totals, later
        // FillCountsChanged events are ignored. For example, after 5/5 and 1/1, a blanked email
        // still leaves the state at 5.
        val isFilled = previousState.personalDataFilledItems == previousState.personalDataTotalItems &&
                previousState.documentsFilledItems == previousState.documentsTotalItems

        val newState = when (partialState) {
            is ContinueClicked -> previousState
            is FillCountsChanged ->
                if (isFilled) {
                    previousState
                } else {
                    previousState.copy(
                        personalDataFilledItems = partialState.personalDataFilledItems,
                        documentsFilledItems = partialState.documentsFilledItems
                    )
                }
        }

        // Routing is returned as a lambda rather than run inside the reducer, and only
        // ContinueClicked produces one; FillCountsChanged gives null.
        val nextState = if (partialState is ContinueClicked) { routeAfterFillSuccess() } else null

        // ContinueClicked leaves the state unchanged, so logging against previousState sees the
        // same counts the view shows.
        logAnalyticsEvents(previousState, partialState)

        return ViewIntentResult(newState, nextState)
    }


    /**
     * routeToNextScreen returns a function that is invoked at once, and the cache reset runs only
     * after it, inside the same lambda.
     */
    private fun routeAfterFillSuccess(): () -> Unit = {
        router.routeToNextScreen()()
        dataCache.update { it.resetSignUpData() }
    }


    private fun logAnalyticsEvents(state: ViewState, partialState: PartialState) {
        fun logAnalyticsDataFillEvents(isPersonalDataFilled: Boolean, isDocumentsFilled: Boolean) {
            if (isPersonalDataFilled && isDocumentsFilled) {
                analyticsService.logEvent(AnalyticsEvent("profile_sign_up_set_docs_and_data"))
            } else if (isPersonalDataFilled) {
                analyticsService.logEvent(AnalyticsEvent("profile_sign_up_set_data"))
            } else if (isDocumentsFilled) {
                analyticsService.logEvent(AnalyticsEvent("profile_sign_up_set_docs"))
            } else {
                analyticsService.logEvent(AnalyticsEvent("profile_sign_up_set_empty"))
            }
        }
        // For example, 5 of 5 personal items and 0 of 1 documents logs profile_sign_up_set_data.
        val personalDataFilled = state.personalDataFilledItems == state.personalDataTotalItems
        val documentsFilled = state.documentsFilledItems == state.documentsTotalItems
        when (partialState) {
            is ContinueClicked -> logAnalyticsDataFillEvents(isPersonalDataFilled = personalDataFilled, isDocumentsFilled = documentsFilled)
            is FillCountsChanged -> Unit
        }
    }


    /**
     * The helpers below return exactly 0 or these totals, so the equality checks in the reducer
     * and analytics can match.
     */
    override fun createInitialState() = ViewState(
        personalDataFilledItems = 0,
        personalDataTotalItems = 5,
        documentsFilledItems = 0,
        documentsTotalItems = 1
    )


    private fun getPersonalDataFilledItems(data: ProfileData): Int {
        var summary = 0
        // A non-blank email counts as all personal data items filled
        if (!data.signUpPersonalData?.email.isNullOrBlank()) summary = 5
        return summary
    }

    private fun getDocumentDataFilledItems(data: ProfileData): Int {
        var summary = 0
        // Yields 1 only when a document exists and its type is non-null, otherwise 0.
        if (data.signUpDocumentData != null && data.signUpDocumentData!!.type != null) summary++
        return summary
    }
}
