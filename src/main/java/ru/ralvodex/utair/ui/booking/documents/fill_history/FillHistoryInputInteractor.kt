/*
 * Builds the list of passenger documents offered for autofill. Documents come from the signed-in
 * user's profile and from saved document history, and both are matched against the document types
 * loaded from DocTypeTaisRepository. The type list is fetched first because both sources need it:
 * the profile side looks types up by codeEn, and the history side looks them up by codeRu. Each
 * source is a Maybe that falls back to an empty list. The two lists are joined with profile
 * entries first, and history entries that repeat a profile document are dropped.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.isAfterOrEqual
import ru.ralvodex.utair.core.util.isBeforeOrEqual
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryPM
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryParams
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor
import ru.ralvodex.utair.ui.profile.getFullProfile
import ru.ralvodex.utair.ui.profile.models.FullUserProfile

class FillHistoryInputInteractor(
        appTaskScheduler: AppTaskScheduler,
        private val docHistoryRepository: DocHistoryRepository,
        private val docTypesRepository: DocTypeTaisRepository,
        private val userProfile: RxUserProfile
) : BaseUtairRxSingleInteractor<FillHistoryParams, FillHistoryPM>(appTaskScheduler) {
    /**
     * An empty Maybe from either source becomes an empty list, so a guest user or an ineligible
     * profile still yields history items.
     */
    override fun createSingle(params: FillHistoryParams): Single<FillHistoryPM> {
        val single = docTypesRepository
                .getAll()
                .flatMap { documentTypes ->
                    Single
                            .zip(
                                    getProfileDocuments(params, documentTypes).toSingle(emptyList()),
                                    getSavedHistoryDocuments(params, documentTypes).toSingle(emptyList()),
                                    BiFunction<List<FillHistoryItem>, List<FillHistoryItem>, List<FillHistoryItem>> { profileDocs, docsFromHistory ->

                                        val availableSavedDocs = docsFromHistory.filter { doc ->
                                            profileDocs.none { it.documentNumber == doc.documentNumber && it.docType.codeEn == doc.docType.codeEn }
                                        }

                                        // A history entry is dropped only when both number and
                                        // codeEn match a profile entry. For example, a profile
                                        // document "123" of type X hides a history document "123"
                                        // of type X, but not one of type Y. Profile items always
                                        // come first.
                                        return@BiFunction profileDocs + availableSavedDocs
                                    }
                            )
                            .map { items -> FillHistoryPM(items, false) }
                }
        return single
    }

    /**
     * History items are always removable and never have an avatar. The repository already limits
     * them by birth-date range and allowed codes. Entries whose documentTypeCode is not a known
     * codeRu are filtered out, so the later non-null assertion cannot fail.
     */
    private fun getSavedHistoryDocuments(params: FillHistoryParams, documentTypes: List<DocTypeTais>): Maybe<List<FillHistoryItem>> =
            Maybe.fromCallable {
                // If two types share a codeRu, associateBy keeps the last one.
                val docTypesMap = documentTypes.associateBy { it.codeRu }

                docHistoryRepository
                        .getAll(params.minBirthDate, params.maxBirthDate, params.allowedDocTypeCodes)
                        .filter { passenger -> docTypesMap.containsKey(passenger.documentTypeCode) }
                        .map { passenger ->
                            toFillHistoryItem(
                                    passenger = passenger,
                                    isRemovable = true,
                                    imageUrl = null,
                                    tais = docTypesMap[passenger.documentTypeCode]!!
                            )
                        }
            }

    /**
     * Completes empty for a guest or for a profile that fails isEligibleToDisplay. Otherwise it
     * maps every profile document whose English type code resolves to an allowed type. These items
     * are not removable and carry the profile avatar URL.
     */
    private fun getProfileDocuments(params: FillHistoryParams, documentTypes: List<DocTypeTais>): Maybe<List<FillHistoryItem>> {
        if (userProfile.isGuest()) return Maybe.empty()

        return userProfile
                .getFullProfile()
                .filter { isEligibleToDisplay(it, params) }
                .map { fullProfile ->
                    val docTypesMap = documentTypes
                            .associateBy { it.codeEn ?: "" }
                            .filterKeys { it.isNotEmpty() }

                    fullProfile
                            .documents
                            .filter { isAllowedDocTypeCodeEn(it.type, params.allowedDocTypeCodes, docTypesMap) }
                            .map { document ->
                                val tais = docTypesMap[document.type]!!
                                toFillHistoryItem(
                                        passenger = toDocHistoryPassenger(document, fullProfile.profile, tais.codeRu),
                                        isRemovable = false,
                                        imageUrl = fullProfile.profile.avatarUrl,
                                        tais = tais
                                )
                            }
                }
    }

    /**
     * The birthday must fall within the inclusive min/max range from params. First and last name
     * must both be non-empty, because a profile without a birthday or a name is not offered.
     */
    private fun isEligibleToDisplay(profile: FullUserProfile, params: FillHistoryParams): Boolean {
        return profile.profile.birthday != null &&
                profile.profile.birthday!!.isAfterOrEqual(params.minBirthDate) &&
                profile.profile.birthday!!.isBeforeOrEqual(params.maxBirthDate) &&
                !profile.profile.firstName.isNullOrEmpty() &&
                !profile.profile.lastName.isNullOrEmpty()
    }

    /**
     * The allowed codes are Russian codes, so the profile's English type is first translated
     * through docTypesMap. An unknown type gives false.
     */
    private fun isAllowedDocTypeCodeEn(docType: String, allowedDocTypeCodesRu: Set<String>, docTypesMap: Map<String, DocTypeTais>): Boolean {
        return docTypesMap[docType]?.let { allowedDocTypeCodesRu.contains(it.codeRu) } ?: false
    }
}
