/*
 * Models one row of the document-type table as an immutable data class and exposes a SqlDelight
 * factory that builds these rows from query results.
 */
package ru.ralvodex.utair.data.db.models.doctype

import ru.ralvodex.utair.data.db.adapters.ListColumnAdapter
import ru.ralvodex.utair.data.db.adapters.PassengerCategoryColumnAdapter
import ru.ralvodex.utair.domain.models.common.PassengerCategory

data class DocTypeTaisDbModel(
    val name: String,
    val doctypeCode: String,
    val passengerCategories: List<PassengerCategory>,
    val isCountryRequired: Boolean,
    val isExpirationRequired: Boolean,
    val isInternational: Boolean,
    val numberFormat: String?,
    val numberFormatClear: String?,
    val doctypeCodeEn: String?
) : DocTypeTaisSqlDelightModel {
    companion object {
        /**
         * The only custom-typed column is the passenger category list, so a single adapter is
         * passed: ListColumnAdapter wrapping the per-category PassengerCategoryColumnAdapter.
         */
        val FACTORY = DocTypeTaisSqlDelightModel.Factory(
            ::DocTypeTaisDbModel,
            ListColumnAdapter(PassengerCategoryColumnAdapter())
        )
    }
}
