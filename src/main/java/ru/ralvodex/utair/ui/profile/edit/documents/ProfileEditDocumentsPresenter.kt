/*
 * Drives the profile documents editing screen by merging two intent streams into one view state.
 * The first stream reacts to each change in the profile's documents by looking up all known type
 * codes and the display names of the documents' types. It then combines that result with the
 * profile upload state. The second stream deletes a document when the view asks for it and reports
 * start and failure. viewStateReducer folds every partial state into the previous state, first
 * passing it through clearTransientState.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.ui.models.profile.ProfileUploadState
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ProfileEditDocumentsPresenter(
    private val userProfile: RxUserProfile,
    private val docTypesRepository: DocTypeTaisRepository) :
    BaseUtairMviPresenter<ProfileEditDocuments.View, ProfileEditDocuments.ViewState, PartialState>() {

    override fun createInitialState(): ProfileEditDocuments.ViewState {
        return ProfileEditDocuments.ViewState(
            emptyList(),
            emptyList(),
            emptyMap(),
            emptySet(),
            true,
            false,
            false,
            true
        )
    }

    override fun createIntents(): List<Observable<out PartialState>> {
        val profileRead: Observable<PartialState> = intent {
            // Each emitted documents list triggers both repository lookups, and the zipped result
            // is carried on as a Triple.
            userProfile.documentChanges()
                .flatMapSingle { documents ->
                    Single.zip(
                        docTypesRepository.getAllTypeCodesEn(),
                        extractDocumentNames(documents),
                        BiFunction<List<String>, Map<String, String>, Triple<List<UserDocument>, Map<String, String>, Boolean>>
                        { allTypeCodes, mapDocType ->
                            val types = documents.map { it.type }
                            // True when every known type code appears among the documents' types.
                            // With codes [A, B], types [A, B, A] give true and [A] gives false.
                            val allPossibleDocumentsFilled = types.containsAll(allTypeCodes)
                            Triple(documents, mapDocType, allPossibleDocumentsFilled)
                        })
                }.let { documentChanges ->
                    userProfile
                        .combineWithStateChanges(documentChanges)
                        { (docs, names, filled), editState ->
                            val editInProgress = editState == ProfileUploadState.Uploading
                            // Edits count as in progress only while the upload state is Uploading.
                            ProfileRead(docs, names, editInProgress, filled) as PartialState }
                        .throttleLast(200, TimeUnit.MILLISECONDS)
                        .onErrorReturn(::ProfileReadError)
                }
        }

        // flatMap lets each delete run to completion independently of later delete intents. The document is
        // hidden by number before the delete runs.
        val deleteDocument = intent(ProfileEditDocuments.View::deleteDocumentIntent)
            .flatMap { document ->
                userProfile
                    .deleteDocument(document)
                    .toObservable<PartialState>()
                    .startWith(DocumentDeleteStarted(document))
                    .onErrorReturn { error -> DocumentDeleteError(document, error) } }

        return listOf(profileRead, deleteDocument)
    }

    /**
     * Maps each type's codeEn to its name. Types with a null codeEn collapse onto one key, and
     * associateBy keeps the last of them.
     */
    private fun extractDocumentNames(list: List<UserDocument>) =
        docTypesRepository.getByTypeCodes(list.map { it.type }).map { types ->
            types.associateBy(
                keySelector = { it.codeEn ?: "" },
                valueTransform = { it.name }
            )
        }

    override fun viewStateReducer(
        previousState: ProfileEditDocuments.ViewState,
        partialState: PartialState): ViewIntentResult<ProfileEditDocuments.ViewState> {

        val stateToModify = previousState.clearTransientState()
        val state = when (partialState) {
            is ProfileRead -> stateToModify.copy(
                documents = partialState.documents,
                documentNames = partialState.documentNames,
                isProfileEditsAllowed = !partialState.isEditInProgress,
                isAddDocumentEnabled = !partialState.allPossibleDocumentsFilled)
            is ProfileReadError -> {
                Timber.e(partialState.error, "profile read error")
                // Only the error flag changes here, so the previous documents stay on screen.
                stateToModify.copy(showProfileReadError = true)
            }

            is DocumentDeleteStarted -> stateToModify.copy(
                hiddenDocumentNumbers = stateToModify.hiddenDocumentNumbers + partialState.document.number)
            is DocumentDeleteError -> {
                Timber.e(partialState.error, "document delete error")
                // Removing the number from the hidden set shows the document again. For example, a
                // hidden set of {"123"} becomes {} after an error for "123".
                stateToModify.copy(
                    hiddenDocumentNumbers = stateToModify.hiddenDocumentNumbers - partialState.document.number,
                    showDocumentDeleteError = true)
            }
        }
        return ViewIntentResult(state, null)
    }
}
