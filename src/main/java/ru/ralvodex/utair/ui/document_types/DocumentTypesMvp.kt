/*
 * Contract for the document type picker: the view shows the loaded list and the current choice,
 * and the router hands back the picked type.
 */
package ru.ralvodex.utair.ui.document_types

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface DocumentTypesMvp {

	interface View : MvpLceView<List<DocTypeTais>> {

		fun setChooseButtonEnabled(enabled: Boolean)

		fun setSelectedType(tais: DocTypeTais)
	}

	interface Router : BaseRouter {

		fun finishSelectionWithResult(docType: DocTypeTais)
	}
}
