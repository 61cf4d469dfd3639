/*
 * Drives the new-document screen as an MVI presenter: view intents and profile reads become
 * PartialState values that viewStateReducer folds into ProfileEditNewDocument.ViewState. A
 * continue click is validated locally, then checked against stored documents for a matching number
 * and type, then saved through RxUserProfile, with progress, success and failure each reported as
 * a state. Retry actions resend the last continued document straight to the save step. The first
 * read of stored documents decides which types become unselectable, and a successful save makes
 * the reducer return the router's navigation action.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import ru.ralvodex.utair.ui.profile.models.DocumentField
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.HashSet
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.validateUserDocument
import ru.ralvodex.utair.ui.profile.isLatinNamesRequired
import ru.ralvodex.utair.ui.profile.models.DocumentModel
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.isRussianForeignPassport

/**
 * Returns the receiver itself when the field has no error, otherwise a copy without that key, so
 * editing a field that has no error allocates nothing.
 */
private fun Map<DocumentField, Int>.clearError(field: DocumentField): Map<DocumentField, Int> {
    if (contains(field)) {
        return minus(field)
    }
    return this
}

class ProfileEditNewDocumentPresenter(
    private val userProfile: RxUserProfile,
    private val router: ProfileEditNewDocument.Router,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileEditNewDocument.View, ProfileEditNewDocument.ViewState, PartialState>(
    true
) {

    /**
     * Each returned stream emits PartialState values that viewStateReducer consumes; continue
     * clicks feed both the submit path and, through withLatestFrom, the retry path.
     */
    override fun createIntents(): List<Observable<out PartialState>> {
        val documentTypeChangedIntent: Observable<PartialState> = intent(ProfileEditNewDocument.View::documentTypeChangedIntent)
            .map(::DocumentTypeChanged)
        val fieldChangesIntent: Observable<PartialState> = intent(ProfileEditNewDocument.View::fieldChangedIntent)
            .map(::FieldChanged)
        val continueClickIntent: Observable<DocumentModel> = intent(ProfileEditNewDocument.View::continueButtonClickIntent)
        val recoverFromErrorIntent: Observable<PartialState> = errorActionRecoverFromErrorIntent()
            .map(::RecoverFromError)
        // Each retry resends the document from the latest continue click, with no validation or
        // uniqueness check. Only retry clicks emit, and only after continue has fired at least
        // once.
        val retryOperationIntent: Observable<DocumentModel> = errorActionRetryOperationIntent()
            .withLatestFrom(continueClickIntent,
                BiFunction<ErrorViewDesc, DocumentModel, DocumentModel> { _, document -> document }
            )
        val retryOperationObservable = retryOperationIntent
            .switchMap(::createSubmitObservable)
        // switchMap drops the work for an earlier click when a new one arrives, so only the latest
        // document's check and save keep reporting.
        val submitObservable = continueClickIntent
            .switchMap { documentModel ->
                val validationErrors: Map<DocumentField, Int> = validateUserDocument(documentModel)

                // Any validation error stops here: the document is neither checked for uniqueness
                // nor saved.
                if (validationErrors.isEmpty().not()) {
                    Observable.just(ValidationFailed(errors = validationErrors))
                } else {
                    val checkIsDocumentUnique: Completable = checkIsDocumentUnique(documentModel)
                    // createSubmitObservable already turns save errors into ProfileUpdateFailed,
                    // so this fallback covers a failed uniqueness check, including an error from
                    // documentChanges itself.
                    checkIsDocumentUnique.andThen(createSubmitObservable(documentModel))
                        .onErrorReturn { NonUniqueDocumentEntered() }
                }
            }

        // Reads the stored documents through a custom binder and takes only the first list, so
        // later profile changes do not refresh the unselectable types.
        val documentsObservable = intent(
            MviBasePresenter.ViewIntentBinder<ProfileEditNewDocument.View, List<UserDocument>> {
                userProfile.documentChanges().take(1)
            })
            .map { documents ->
                val options = findNotSelectableDocumentTypes(documents)

                DocumentsRead(options)
            }

        return listOf(
            documentsObservable,
            documentTypeChangedIntent,
            fieldChangesIntent,
            submitObservable,
            retryOperationObservable,
            recoverFromErrorIntent
        )
    }

    /**
     * Completes when no stored document shares the model's number and has a type equal to either
     * its English or Russian code, and errors otherwise; an empty list is always unique. For
     * example, a stored document with the same number whose type equals model.type.codeRu makes
     * this fail.
     */
    private fun checkIsDocumentUnique(model: DocumentModel): Completable {
        return userProfile.documentChanges()
            .take(1)
            .flatMapCompletable { documents ->
                val isDocumentUnique = documents.any { document ->
                    val isDocumentTypeEnMatch = model.type?.codeEn == document.type
                    val isDocumentTypeRuMatch = model.type?.codeRu == document.type

                    model.number == document.number && (isDocumentTypeEnMatch || isDocumentTypeRuMatch)
                }.not()

                if (isDocumentUnique) {
                    Completable.complete()
                } else {
                    // The exception carries no message; the caller only uses it as a signal and
                    // maps it to NonUniqueDocumentEntered.
                    Completable.error(RuntimeException())
                }
            }
    }

    // Russian foreign passports stay selectable until two are present; other types only once
    private fun findNotSelectableDocumentTypes(list: List<UserDocument>): Set<String> {
        // Only Russian foreign passports are counted. For documents [foreign passport, X, foreign
        // passport], the first raises the counter to 1 and is skipped, X is added, and the second
        // reaches 2 and adds its own type, giving {X, that type}.
        var internationalPassportCounter = 0
        val options = HashSet<String>(list.size)

        list.forEach { document ->
            val isRussianPassport = isRussianForeignPassport(document.type)

            if (isRussianPassport.not()) {
                options.add(document.type)
            } else {
                ++internationalPassportCounter

                if (internationalPassportCounter >= 2) {
                    options.add(document.type)
                }
            }
        }

        return options
    }

    /**
     * Saves the model as a UserDocument for the current user and reports ProfileIsUpdating first,
     * then ProfileUpdated on completion or ProfileUpdateFailed with the thrown error.
     */
    private fun createSubmitObservable(model: DocumentModel): Observable<PartialState> {
        val documentObservable: Observable<PartialState> = userProfile
            .addDocument(model.asUserDocument(userProfile.userId))
            .toSingleDefault<PartialState>(ProfileUpdated())
            .toObservable()
            .startWith(ProfileIsUpdating())
            .onErrorReturn(::ProfileUpdateFailed)

        return documentObservable
    }

    override fun viewStateReducer(
        previousState: ProfileEditNewDocument.ViewState,
        partialState: PartialState
    ): ViewIntentResult<ProfileEditNewDocument.ViewState> {
        // Every branch starts from clearTransientState, so the progress bar, save error and
        // duplicate flag last only until the next partial state. validationErrors and
        // notSelectableDocumentTypes carry over unless a branch replaces them.
        val resultState = when (partialState) {
            is DocumentsRead -> {
                val reducedState = previousState.clearTransientState()
                reducedState.copy(
                    notSelectableDocumentTypes = partialState.notSelectableDocumentTypes
                )
            }
            is DocumentTypeChanged -> {
                val reducedState = previousState.clearTransientState()
                reducedState.processDocTypeChangedState(partialState.docType)
            }
            is FieldChanged -> {
                val reducedState = previousState.clearTransientState()
                // Only the edited field's error is dropped; errors on other fields stay until
                // those fields are edited or a ValidationFailed replaces the map.
                val errors = reducedState.validationErrors.clearError(
                    partialState.field
                )
                reducedState.copy(validationErrors = errors)
            }
            is ValidationFailed -> {
                val reducedState = previousState.clearTransientState()
                reducedState.copy(
                    validationErrors = partialState.errors
                )
            }
            is NonUniqueDocumentEntered -> {
                val reducedState = previousState.clearTransientState()
                reducedState.copy(showNonUniqueDocumentError = true)
            }
            is ProfileIsUpdating -> {
                val reducedState = previousState.clearTransientState()
                reducedState.copy(showProgressBar = true)
            }
            is ProfileUpdateFailed -> {
                val reducedState = previousState.clearTransientState()
                reducedState.copy(
                    saveError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
            is RecoverFromError,
            is ProfileUpdated -> previousState.clearTransientState()
        }

        // The router method is called during reduction, and only for ProfileUpdated; the function
        // it returns travels with the new state in ViewIntentResult.
        val ret: (() -> Unit)? = when(partialState) {
            is ProfileUpdated -> {
                router.routeToDocumentListScreen()
            }
            else -> null
        }

        return ViewIntentResult(resultState, ret)
    }

    /**
     * Shows the country, expiry date and name fields according to the selected type's
     * requirements, leaving errors and other flags as they are.
     */
    private fun ProfileEditNewDocument.ViewState.processDocTypeChangedState(docType: DocTypeTais): ProfileEditNewDocument.ViewState {
        return copy(
            showCountry = docType.isCountryRequired,
            showExpireDate = docType.isExpirationRequired,
            showNameFields = isLatinNamesRequired(docType)
        )
    }

    /**
     * Starts with everything hidden and empty; field visibility changes only after a
     * DocumentTypeChanged arrives.
     */
    override fun createInitialState(): ProfileEditNewDocument.ViewState {
        return ProfileEditNewDocument.ViewState(
            validationErrors = emptyMap(),
            notSelectableDocumentTypes = emptySet(),
            showCountry = false,
            showExpireDate = false,
            showNameFields = false,
            showProgressBar = false,
            saveError = null,
            showNonUniqueDocumentError = false,
        )
    }
}
