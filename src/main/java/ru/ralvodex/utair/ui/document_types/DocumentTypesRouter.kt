/*
 * Completes the picker by passing the chosen type to the selection target and then popping the
 * current controller, so the target gets the result before the screen closes.
 */
package ru.ralvodex.utair.ui.document_types

import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class DocumentTypesRouter(
	private val selectionTarget: DocumentTypeSelectionTarget,
	private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!), DocumentTypesMvp.Router {

	override fun finishSelectionWithResult(docType: DocTypeTais) {
		selectionTarget.onDocumentTypeSelected(docType)
		conductorRouter.popCurrentController()
	}
}
