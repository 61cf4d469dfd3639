/*
 * Drives the screen where a new profile's identity document is filled in, turning view intents
 * into partial states and folding them into a ViewState. A continue click is validated locally,
 * then the document is sent with profileEdit; retry resends the last continue click without
 * validating it again. The shared DataCache is read to build the initial state and written only
 * after a successful save, so a reset after success shows the saved data. A successful save also
 * navigates to the summary screen and logs an analytics event.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.network.models.ProfileEditParams
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.isLatinNamesRequired
import ru.ralvodex.utair.ui.profile.signup.fill_document.ProfileSignUpFillDocument.Router
import ru.ralvodex.utair.ui.profile.signup.fill_document.ProfileSignUpFillDocument.SubmitEvent
import ru.ralvodex.utair.ui.profile.signup.fill_document.ProfileSignUpFillDocument.View
import ru.ralvodex.utair.ui.profile.signup.fill_document.ProfileSignUpFillDocument.ViewState
import ru.ralvodex.utair.ui.profile.toRequestParam
import ru.ralvodex.utair.ui.profile.validateUserDocument
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import timber.log.Timber

class ProfileSignUpFillDocumentPresenter(
    private val utairService: UtairService,
    private val analyticsService: AnalyticsService,
    private val dataCache: DataCache<ProfileData>,
    private val router: Router,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<View, ViewState, PartialState>() {

    /**
     * Each intent is mapped to a PartialState for viewStateReducer; raw continue clicks are not
     * returned directly and reach the reducer only through the validated and retry flows.
     */
    override fun createIntents(): List<Observable<out PartialState>> {
        val documentTypeChangedIntent =
            intent { it.documentTypeChangedIntent() }
                .map(::DocumentTypeChanged)
        val fieldChangedIntent =
            intent { it.fieldChangedIntent() }
                .map(::FieldChanged)
        // Two flows below use this stream: the retry pairing reads its latest value, and the
        // validated flow switches on it.
        val continueButtonClickIntent =
            intent { it.continueButtonClickIntent() }
        val recoverFromErrorIntent =
            errorActionRecoverFromErrorIntent()
                .map(::RecoverFromError)
        // Resubmits the latest continue click each time retry is pressed, skipping validation.
        // Only retry clicks emit, and only after continue has fired at least once.
        val retryButtonClickIntent =
            errorActionRetryOperationIntent().withLatestFrom<SubmitEvent, SubmitEvent>(
                continueButtonClickIntent,
                BiFunction { _, clickEvent -> clickEvent }
            )
        // switchMap drops the result of an earlier retry submission once a newer retry arrives.
        val submitClickFlow =
            retryButtonClickIntent.switchMap(this::createSubmitObservable)
        // A newer continue click likewise drops the still-running submission of the previous
        // click.
        val validatedContinueButtonClickIntent =
            continueButtonClickIntent.switchMap { event: SubmitEvent ->
                val validationErrors = validateUserDocument(event.data)
                // An empty error map means the form is valid, so the request is sent; any error
                // yields only ValidationFailed and no network call.
                if (validationErrors.isEmpty()) {
                    return@switchMap createSubmitObservable(event)
                } else {
                    Observable.just(ValidationFailed(validationErrors))
                }
            }
        return listOf(
            documentTypeChangedIntent,
            fieldChangedIntent,
            validatedContinueButtonClickIntent,
            submitClickFlow,
            recoverFromErrorIntent
        )
    }

    private fun createSubmitObservable(event: SubmitEvent): Observable<PartialState> {
        // Unchanged form data skips the request but still emits ProfileUpdated, so the reducer
        // still resets the state, navigates and logs analytics.
        if (!event.isDataChanged) {
            Timber.d("form data is not changed, not sending a request")
            return Observable.just(
                ProfileUpdated()
            )
        }
        // Emits ProfileIsUpdating first, then ProfileUpdated; a failure becomes
        // ProfileUpdateFailed instead of an error, so the intent stream stays alive for a later
        // retry.
        return utairService.profileEdit(documents = listOf(extractDocument(event)))
            .toObservable()
            .doOnNext {
                // The cache is written only after the server accepts the edit, before
                // ProfileUpdated reaches the reducer and rereads it through createInitialState.
                dataCache.update { data -> data.copy(signUpDocumentData = event.data) }
            }
            .map<PartialState> { ProfileUpdated() }
            .startWith(ProfileIsUpdating())
            .onErrorReturn { error -> ProfileUpdateFailed(error) }
    }


    /**
     * Builds the single document sent in the edit request from the form data.
     */
    private fun extractDocument(event: SubmitEvent): ProfileEditParams.Document =
        event.data.asUserDocument("guest").toRequestParam()

    override fun viewStateReducer(
        previousState: ViewState,
        partialState: PartialState
    ): ViewIntentResult<ViewState> {
        // Every partial state starts from a copy with the progress bar and save error cleared, so
        // only ProfileIsUpdating shows progress and RecoverFromError needs no work of its own.
        var newState = previousState.copy(
            showProgressBar = false,
            saveError = null
        )
        when (partialState) {
            is DocumentTypeChanged -> {
                newState = processDocTypeChangedState(newState, partialState.docType)
            }
            is FieldChanged -> {
                // Editing a field removes only that field's validation error and keeps the others.
                newState = newState.copy(
                    validationErrors = newState.validationErrors.clearError(
                        partialState.field
                    )
                )
            }
            is ValidationFailed -> {
                newState = newState.copy(validationErrors = partialState.errors)
            }
            is ProfileIsUpdating -> {
                newState = newState.copy(showProgressBar = true)
            }
            is ProfileUpdateFailed -> {
                // Only the details the extractor derives from the throwable are kept in the state.
                newState = newState.copy(saveError = errorDetailsExtractor.extractErrorDetails(partialState.error))
            }
            is ProfileUpdated -> {
                // Resetting rebuilds the state from the cache, which drops validation errors and
                // shows the data just saved.
                newState = createInitialState()
            }
            is RecoverFromError -> {
                // error details are already cleared above
            }
        }

        val navigationAction = when (partialState) {
            is ProfileUpdated -> router.routeToFillSummaryScreen()
            else -> null
        }

        logAnalyticsEvents(partialState)

        return ViewIntentResult(newState, navigationAction)
    }

    private fun logAnalyticsEvents(state: PartialState) {
        when (state) {
            is ProfileUpdated -> {
                analyticsService.logEvent(AnalyticsEvent("profile_sign_up_save_docs"))
            }
            else -> Unit
        }
    }

    /**
     * Only the three visibility flags follow the new type; the entered data and errors are left as
     * they are.
     */
    private fun processDocTypeChangedState(
        oldState: ViewState,
        docType: DocTypeTais
    ): ViewState {
        return oldState.copy(
            showCountry = docType.isCountryRequired,
            showExpireDate = docType.isExpirationRequired,
            showNameFields = isLatinNamesRequired(docType)
        )
    }

    override fun createInitialState(): ViewState {
        // With nothing cached the selected type is null, so the country and expiry-date flags fall
        // back to false.
        val signUpDocumentData = dataCache.get().signUpDocumentData
        val selectedDocumentType = signUpDocumentData?.type
        return ViewState(
            signUpDocumentData,
            validationErrors = emptyMap(),
            showCountry = selectedDocumentType?.isCountryRequired ?: false,
            showExpireDate = selectedDocumentType?.isExpirationRequired ?: false,
            showNameFields = isLatinNamesRequired(selectedDocumentType),
            showProgressBar = false,
            saveError = null
        )
    }
}
