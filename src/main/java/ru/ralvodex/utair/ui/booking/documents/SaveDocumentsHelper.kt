package ru.ralvodex.utair.ui.booking.documents

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import io.reactivex.Completable
import io.reactivex.Single
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.ui.booking.documents.SaveDocumentAction.Type.AskPermissionToAdd
import ru.ralvodex.utair.ui.booking.documents.SaveDocumentAction.Type.AskPermissionToUpdate
import ru.ralvodex.utair.ui.booking.documents.SaveDocumentAction.Type.DoNothing
import ru.ralvodex.utair.ui.booking.documents.SaveDocumentAction.Type.SaveToHistory
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.profile.matches
import ru.ralvodex.utair.ui.util.isRussianForeignPassport

class SaveDocumentsHelper(

        /**
         * All methods must be executed under [RxUserProfile.isGuest] checker
         * */
        private val userProfile: RxUserProfile) {

    /** Computes action which [DocumentsController] should execute on [documents] **/
    fun getSaveAction(documents: PassengerDocuments): Single<SaveDocumentAction> {
        // A guest has no profile to compare against. The check in isDocumentExistsInProfile would
        // also throw for one.
        if (userProfile.isGuest()) {
            return Single.just(SaveDocumentAction(SaveToHistory, documents))
        }
        // Profile documents are looked at only when the passenger is taken to be the profile
        // owner. Anyone else's data goes to history only.
        return isMatchingProfile(documents, userProfile)
                .flatMap { isMatching ->
                    if (isMatching) {
                        isDocumentExistsInProfile(documents, userProfile)
                                .map { documentOptional ->
                                    when (documentOptional) {
                                        is Some -> {
                                            val profileDocument = documentOptional.value
                                            // Fields are compared with userId and updatedAt taken
                                            // from the profile document, so those two never count
                                            // as a change.
                                            if (isDocumentFieldsChanged(profileDocument, documents)) {
                                                SaveDocumentAction(AskPermissionToUpdate, documents, profileDocument)
                                            } else {
                                                SaveDocumentAction(DoNothing, documents, profileDocument)
                                            }
                                        }
                                        else ->
                                            SaveDocumentAction(AskPermissionToAdd, documents)
                                    }
                                }
                    } else {
                        // Passenger data that doesn't match the profile must never be offered for
                        // saving into it.
                        return@flatMap Single.just(SaveDocumentAction(SaveToHistory, documents))
                    }
                }
    }

    /**
     * Looks for a document matching [documents] in [profile]
     *
     * Method can distinguish Russian foreign passport from the rest of the documents:
     * a Russian foreign passport is first looked up by its number, then by its type.
     *
     * [profile] should not be in guest mode
     *
     * @param documents document's data to find in [profile]
     * @param profile profile to find [documents] in
     **/
    internal fun isDocumentExistsInProfile(documents: PassengerDocuments, profile: RxUserProfile): Single<Optional<UserDocument>> {
        // This throws IllegalStateException when the method is called, not as an error inside the
        // returned Single.
        check(!profile.isGuest())

        // Only the current snapshot of profile documents is used. The Single fails if the stream
        // completes without emitting.
        return profile.documentChanges()
                .firstOrError()
                .map { profileDocuments ->
                    val document = if (!isRussianForeignPassport(documents.personalInfo?.docType?.codeEn)) {
                        // if document is not a Russian foreign passport - just find one with same type
                        profileDocuments.firstOrNull { document ->
                            haveSameDocType(document, documents)
                        }
                    } else {
                        // A foreign passport is looked up by number first, so among several of the
                        // same type the one with the same number wins. If none has it, the first
                        // one of that type is used.
                        profileDocuments.firstOrNull { document ->
                            haveSameDocNumber(document, documents)
                        }
                                ?: profileDocuments.firstOrNull { document ->
                                    haveSameDocType(document, documents)
                                }
                    }
                    // None is returned for an empty profile or when nothing matches.
                    document?.toOptional() ?: None
                }
    }

    /**
     * Compares [document] to [documents]'s personal info
     * [document] ignores user id [UserDocument.userId]
     *
     * @param document document to compare
     * @param documents document's data to compare
     **/
    internal fun isDocumentFieldsChanged(document: UserDocument, documents: PassengerDocuments): Boolean {
        // Null personalInfo gives null here, which always counts as changed. A missing docType
        // code or document number throws in toUserDocument.
        val equalsDocument = documents.personalInfo?.toUserDocument(document.userId, document.updatedAt)
        return document != equalsDocument
    }

    /**
     * Check for [documents] and [profile] to be in matching state.
     * There are two ways to check this:
     *  1)if there is a non-blank status card number in [documents] and it is the same as the profile's one
     *  2)otherwise, if there are first and last names in [documents],
     *  we should make sure that they (with birth date) match the profile
     *
     * [profile] should not be in guest mode
     **/
    private fun isMatchingProfile(documents: PassengerDocuments, profile: RxUserProfile): Single<Boolean> {
        val documentNumber = documents.statusCardNumber
        val personalInfo = documents.personalInfo
        return when {
            // A matching status card is enough on its own; names aren't checked. A null or blank
            // card number falls through to the name check.
            !documentNumber.isNullOrBlank() && profile.statusCardNumber == documents.statusCardNumber -> Single.just(true)
            // Both names are required. The birth date may be null and is passed on as it is.
            personalInfo != null && personalInfo.firstName != null && personalInfo.lastName != null -> {
                val firstName = personalInfo.firstName!!
                val lastName = personalInfo.lastName!!
                return profile.matches(firstName, lastName, personalInfo.birthDate)
            }
            else -> Single.just(false)
        }
    }

    /**
     * Add [documents]'s personal info to [userProfile]
     * [userProfile] should not be in guest mode
     **/
    fun addToProfile(documents: PassengerDocuments): Completable {

        return if (documents.personalInfo != null) {
            val personalInfo = documents.personalInfo!!
            // The new document gets the profile's userId and the current time as updatedAt.
            userProfile.addDocument(personalInfo.toUserDocument(userProfile.userId, LocalDateTime.now()))
        } else {
            // Without personal info, nothing is added and the call completes at once.
            return Completable.complete()
        }
    }

    /**
     * Edit [existingProfileDocument] with [documents]'s personal info
     * [userProfile] should not be in guest mode
     **/
    fun updateInProfile(existingProfileDocument: UserDocument, documents: PassengerDocuments): Completable {
        // The replacement gets the current time as updatedAt. Null personal info leaves the
        // profile untouched.
        val newDocument = documents.personalInfo?.toUserDocument(userProfile.userId, LocalDateTime.now())
        val currentDocument = existingProfileDocument

        return if (newDocument != null) {
            userProfile.editDocument(currentDocument, newDocument)
        } else {
            Completable.complete()
        }
    }
}
