/*
 * Declares access to DocTypeTais records. initBundledItems may throw IOException,
 * refreshBundledItems returns a Boolean Single, and lookups by English type code come as Single or
 * synchronous variants.
 */
package ru.ralvodex.utair.domain.repositories.booking.doctypes

import io.reactivex.Single
import java.io.IOException
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais

interface DocTypeTaisRepository {
	@Throws(IOException::class)
	fun initBundledItems()
	fun refreshBundledItems(): Single<Boolean>
	fun getAll(): Single<List<DocTypeTais>>
	fun getAllSync(): List<DocTypeTais>
	fun getAllTypeCodesEn(): Single<List<String>>
	fun getByTypeCodeSync(typeCodeEn: String): DocTypeTais?
	fun getByTypeCodes(typeCodesEn: List<String>): Single<List<DocTypeTais>>
}
