/*
 * Drives the change-document screen as an MVI presenter: view intents and a one-shot load become
 * PartialState values, which viewStateReducer folds into ViewState plus optional routing. On start
 * it loads the document type by code and the profile document by number together, producing
 * DocumentRead or DocumentReadError. Field and type edits only adjust error and visibility flags;
 * the edited data stays in the view and arrives in each SubmitEvent. A submit is validated and
 * then sent through userProfile.editDocument unless it is unchanged, and success in either case
 * routes back to the document list. Error-view retry resends the last submit, while recover closes
 * the screen only after a load failure.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import ru.ralvodex.utair.ui.profile.models.DocumentField
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.edit.documents.change_document.ProfileEditChangeDocument.Router
import ru.ralvodex.utair.ui.profile.edit.documents.change_document.ProfileEditChangeDocument.SubmitEvent
import ru.ralvodex.utair.ui.profile.edit.documents.change_document.ProfileEditChangeDocument.View
import ru.ralvodex.utair.ui.profile.edit.documents.change_document.ProfileEditChangeDocument.ViewState
import ru.ralvodex.utair.ui.profile.isLatinNamesRequired
import ru.ralvodex.utair.ui.profile.models.DocumentModel
import ru.ralvodex.utair.ui.profile.validateUserDocument
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import timber.log.Timber

/**
 * Drops the error entry for an edited field and returns the same map when the field has none; for
 * example, with errors on two fields, editing one of them leaves a single entry.
 */
internal fun Map<DocumentField, Int>.clearError(field: DocumentField) =
    if (containsKey(field) == true) {
        this - field
    } else this

class ProfileEditChangeDocumentPresenter(
        private val documentNumber: String,
        private val documentType: String,
        private val docTypesRepository: DocTypeTaisRepository,
        private val userProfile: RxUserProfile,
        private val router: Router,
        private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<View, ViewState, PartialState>(true) {

    override fun createIntents(): List<Observable<out PartialState>> {

        // Zip waits for both the type lookup and the first emission of the profile's documents. A
        // missing type throws the RuntimeException, and a number with no match makes first throw.
        // onErrorReturn turns either failure into DocumentReadError instead of ending the stream.
        val initialDocumentIntent = intent { Single
                .zip(
                        docTypesRepository
                                .getByTypeCodes(listOf(documentType))
                                .map { codes -> codes.firstOrNull() ?: throw RuntimeException("no document type found \"$documentType\"") },
                        userProfile
                                .documentChanges()
                                .firstOrError()
                                .map { documents -> documents.first { it.number == documentNumber } },
                        BiFunction<DocTypeTais, UserDocument, DocumentModel> { docType, document -> DocumentModel(document, docType) }
                )
                .toObservable()
                .map<PartialState> { DocumentRead(it) }
                .onErrorReturn { DocumentReadError(it) }
        }

        val docTypeChangedIntent = intent { it.documentTypeChangedIntent() }
                .map { DocumentTypeChanged(it) }

        val fieldChangedIntent = intent { it.fieldChangedIntent() }
                .map { FieldChanged(it) }

        // The click stream feeds both validation below and the retry path. There, withLatestFrom
        // ignores retries until at least one submit event has arrived, and it resends that event
        // without validating it again.
        val continueButtonIntent = intent { it.continueButtonClickIntent() }

        // resend the latest submit event on error retry action
        val errorActionRetryIntent = errorActionRetryOperationIntent()
                .withLatestFrom(
                        continueButtonIntent,
                        BiFunction<ErrorViewDesc, SubmitEvent, SubmitEvent> { _, submitEvent -> submitEvent }
                )
                .switchMap{ createSubmitObservable(it) }

        // close screen on error recover action (only if the screen content failed to load)
        val errorActionRecoverIntent = errorActionRecoverFromErrorIntent()
                .map { RecoverFromError(it) }

        // Each stream is one source of partial states for the base presenter. Submits go through
        // switchMap, so a new click drops the in-flight submission started by the earlier one.
        return listOf(
                initialDocumentIntent,
                docTypeChangedIntent,
                fieldChangedIntent,
                continueButtonIntent
                        .switchMap { event ->
                            val validationErrors = validateUserDocument(event.data)
                            // A non-empty error map from validateUserDocument yields
                            // ValidationFailed and no request is made; an empty map lets the
                            // submission proceed.
                            when {
                                validationErrors.isNotEmpty() -> Observable.just(ValidationFailed(validationErrors))
                                else -> createSubmitObservable(event)
                            }
                        },
                errorActionRetryIntent,
                errorActionRecoverIntent
        )
    }

    private fun createSubmitObservable(event: SubmitEvent) : Observable<PartialState> {
        // When the initial and edited models are equal, the request is skipped and success is
        // still reported, so the screen closes with nothing sent.
        if (!event.isDataChanged) {
            Timber.d("form data is not changed, not sending a request")
            return Observable.just(ProfileUpdated())
        }
        // Emits ProfileIsUpdating first, then ProfileUpdated when editDocument completes, or
        // ProfileUpdateFailed with its error, so this stream does not terminate with an error.
        // Both models are converted using the current user id.
        return userProfile.editDocument(
                event.initialData!!.asUserDocument(userProfile.userId),
                event.data.asUserDocument(userProfile.userId)
        ).toSingleDefault<PartialState>(ProfileUpdated())
                .toObservable()
                .startWith(ProfileIsUpdating())
                .onErrorReturn { ProfileUpdateFailed(it) }
    }


    override fun viewStateReducer(previousState: ViewState, partialState: PartialState)
            : ViewIntentResult<ViewState> {
        // Every branch except ProfileUpdated and the load-error recover starts from this copy, so
        // a save error, progress bar or load error lasts only until the next partial state. For
        // example, ProfileIsUpdating sets the bar, and the following ProfileUpdateFailed clears it
        // while setting saveError.
        val newState = previousState.clearTransientState()

        // DocumentRead sets the visibility flags from the loaded type before storing initialData.
        // ProfileUpdated keeps the previous state untouched, progress bar included, and only
        // returns the route to the document list.
        return when (partialState) {

            is DocumentRead -> ViewIntentResult(
                    viewState = processDocTypeChangedState(newState, partialState.document.type!!)
                            .copy(initialData = partialState.document),
                    routingAction = null
            )

            is DocumentReadError -> ViewIntentResult(
                    viewState = newState.copy(
                            contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                    ),
                    routingAction = null
            )

            is DocumentTypeChanged -> ViewIntentResult(
                    viewState = processDocTypeChangedState(newState, partialState.docType),
                    routingAction = null
            )

            is FieldChanged -> ViewIntentResult(
                    viewState = newState.copy(
                            validationErrors = newState.validationErrors.clearError(partialState.field)
                    ),
                    routingAction = null
            )

            is ValidationFailed -> ViewIntentResult(
                    viewState = newState.copy(
                            validationErrors = partialState.errors
                    ),
                    routingAction = null
            )

            is ProfileIsUpdating -> ViewIntentResult(
                    viewState = newState.copy(showProgressBar = true),
                    routingAction = null
            )

            is ProfileUpdated ->
                ViewIntentResult(
                    viewState = previousState,
                    routingAction = router.routeToDocumentListScreen()
                )

            is ProfileUpdateFailed -> ViewIntentResult(
                    viewState = newState.copy(
                            saveError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                    ),
                    routingAction = null
            )

            is RecoverFromError -> {
                // do not process action if current state have custom error state
                val viewAction = when {
                    // Routing happens only when the content failed to load; after a save error,
                    // recovery just clears the transient state.
                    previousState.contentLoadingError != null -> router.routeToDocumentListScreen()
                    else -> null
                }
                val state = when {
                    // Keeping previousState leaves the load error shown while the screen is being
                    // closed.
                    previousState.contentLoadingError != null -> previousState
                    else -> newState
                }
                ViewIntentResult(
                        viewState = state,
                        routingAction = viewAction
                )
            }
        }
    }

    /**
     * Starts with no loaded document, no errors, all optional fields hidden and nothing in
     * progress until DocumentRead arrives.
     */
    override fun createInitialState() = ViewState(null, emptyMap(), false, false, false, null, false, null)

    /**
     * Updates the required field flags for the given document type
     */
    private fun processDocTypeChangedState(state: ViewState, type: DocTypeTais): ViewState {
        // Validation errors and initial data are left as they were; only the three visibility
        // flags follow the type.
        return state.copy(
                showCountry = type.isCountryRequired,
                showExpireDate = type.isExpirationRequired,
                showNameFields = isLatinNamesRequired(type)
        )
    }

}
