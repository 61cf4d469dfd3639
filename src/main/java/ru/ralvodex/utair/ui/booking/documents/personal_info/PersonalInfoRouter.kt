/*
 * Opens the selection screens that the personal-info form needs. Each override builds a country,
 * document-type or suggestions controller, hands it the owning PersonalInfoController and pushes
 * it onto the Conductor router with pushControllerVertical. The class keeps no state beyond the
 * two references it is given at construction.
 */
package ru.ralvodex.utair.ui.booking.documents.personal_info

import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.country_select.CountrySelectController
import ru.ralvodex.utair.ui.document_types.DocumentTypesController
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.suggestions.SuggestionsController
import ru.ralvodex.utair.ui.util.pushControllerVertical

class PersonalInfoRouter(
        private val conductorRouter: Router,
        private val controller: PersonalInfoController
) : PersonalInfoMvp.Router {
    override fun openDocumentIssueCountrySelectionScreen(selectedCountry: String?, tais: DocTypeTais?) {
        // Inside let, the local controller shadows the field, while c is the form controller
        // passed to the new screen. The picker gets the current country and the codeRu of tais, or
        // null when no tais is given.
        controller.let { c ->
            val controller = CountrySelectController.create(c,
                    selectedCountry, true, "document_issue_country",
                    tais?.codeRu)
            conductorRouter.pushControllerVertical(controller)
        }
    }

    override fun openDocumentTypeSelectionScreen(selectionParams: DocumentsSelectionParams) {
        controller.let { c ->
            val controller = DocumentTypesController.create(selectionParams, true, c)
            conductorRouter.pushControllerVertical(controller)
        }
    }

    override fun openCompletionScreen(category: FieldCompletion.Category, currentValue: String?) {
        controller.let { c ->
            val controller = SuggestionsController.create(category, c, currentValue)
            conductorRouter.pushControllerVertical(controller)
        }
    }
}
