/*
 * Contract for a locally stored document-type dictionary. It is read in several ways and only ever
 * rewritten as a whole.
 */
package ru.ralvodex.utair.data.db.persistense.doctype

import ru.ralvodex.utair.data.db.models.doctype.DocTypeTaisDbModel

interface DocTypeTaisPersistence {
    fun getCount(): Int
    fun getAll(): List<DocTypeTaisDbModel>
    fun getAllTypeCodesEn(): List<String>
    fun getByTypeCode(docTypeCode: String): DocTypeTaisDbModel?
    fun getByTypeCodes(typeCodes: List<String>): List<DocTypeTaisDbModel>
    fun replaceAll(docTypes: List<DocTypeTaisDbModel>)
}
