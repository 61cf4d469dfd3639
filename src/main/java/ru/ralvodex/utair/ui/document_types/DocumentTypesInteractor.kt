/*
 * Builds the list of document types for the picker. The constructor flag picks the source: either
 * the repository, or the dictionary service with its page mapped to domain models. The result is
 * then filtered by the caller's selection params, where each non-null param narrows the list and a
 * null param adds no restriction.
 */
package ru.ralvodex.utair.ui.document_types

import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.data.mappers.doctypes.toDomainModel
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.network.models.DocumentInfo
import ru.ralvodex.utair.network.services.DictionaryService
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class DocumentTypesInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dictionaryService: DictionaryService,
    private val taisDocTypesRepository: DocTypeTaisRepository,
    private val useTaisDictionary: Boolean
) : BaseUtairRxSingleInteractor<DocumentsSelectionParams, List<DocTypeTais>>(
    appTaskScheduler
) {

	override fun createSingle(params: DocumentsSelectionParams): Single<List<DocTypeTais>> {
		// The source is fixed per instance by useTaisDictionary, and both branches yield the same
		// domain list, so the filter below is shared.
		val docTypesSingle: Single<List<DocTypeTais>> = if (useTaisDictionary) {
			taisDocTypesRepository.getAll()
		} else {
			dictionaryService.getSirenaDocumentTypes().map { page ->
				page.list!!.map(DocumentInfo::toDomainModel)
			}
		}
		return docTypesSingle.map { list ->
			list.filter { type ->
                if (params.passengerCategory != null) {
                    if (!type.passengerCategories.contains(params.passengerCategory)) {
                        return@filter false
                    }
                }
                // Only codeRu is checked here, so allowed {X} keeps only types whose codeRu is X,
                // and an empty set removes every type.
                if (params.allowedDocTypeCodes != null) {
                    if (!params.allowedDocTypeCodes.contains(type.codeRu)) {
                        return@filter false
                    }
                }
                // Exclusion matches either code, so a type is dropped if its codeRu or its codeEn
                // is listed.
                if (params.notAllowedDocTypeCodes != null) {
                    if (params.notAllowedDocTypeCodes.contains(type.codeRu) ||
                        params.notAllowedDocTypeCodes.contains(type.codeEn)
                    ) {
                        return@filter false
                    }
                }
                return@filter true
			}
		}
	}
}
