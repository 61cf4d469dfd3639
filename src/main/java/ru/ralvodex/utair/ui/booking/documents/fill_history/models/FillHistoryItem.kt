/*
 * Holds one fill history entry: the source DocHistoryPassenger together with the name, document
 * number, document type, image link and removable flag shown for it.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history.models

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.documenthistory.DocHistoryPassenger

data class FillHistoryItem(
    val firstName: String,
    val lastName: String,
    val docType: DocTypeTais,
    val documentNumber: String,
    val isRemovable: Boolean,
    val imageUrl: String?,
    val data: DocHistoryPassenger
) {
    /**
     * Copies firstName, lastName and documentNumber from data, so entries built this way always
     * match the record they wrap.
     */
    constructor(
        docType: DocTypeTais,
        isRemovable: Boolean,
        imageUrl: String?,
        data: DocHistoryPassenger
    ) : this(data.firstName, data.lastName, docType, data.documentNumber, isRemovable, imageUrl, data)
}
