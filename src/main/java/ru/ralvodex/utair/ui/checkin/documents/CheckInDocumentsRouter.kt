/*
 * Turns the documents screen's navigation requests into Conductor controller pushes and pops. Each
 * selector is created with the documents controller as its target. Selectors slide in with a
 * vertical transition, except the visa status selector, which fades in.
 */
package ru.ralvodex.utair.ui.checkin.documents

import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.country_select.CountrySelectController
import ru.ralvodex.utair.ui.document_types.DocumentTypesController
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.pushControllerFade
import ru.ralvodex.utair.ui.util.pushControllerVertical

class CheckInDocumentsRouter(
    private val controller: CheckInDocumentsController,
    private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!), CheckInDocumentsMvp.Router {

    override fun openDocumentTypeSelectionScreen(selectionParams: DocumentsSelectionParams) {
        val selectorController =
            DocumentTypesController.create(
                documentsSelectionParams = selectionParams,
                useTaisDictionary = true,
                targetController = controller)
        conductorRouter.pushControllerVertical(selectorController)
    }

    /**
     * The three country selectors share the same target controller and differ only by tag. The tag
     * is therefore the one value that tells a citizenship, issue-country or visa-country selection
     * apart.
     */
    override fun openDocumentIssueCountrySelectionScreen(targetControllerId: String?, tais: DocTypeTais?) {
        val countrySelectionController =
            CountrySelectController.create(
                target = controller,
                countryCode = targetControllerId,
                useTaisDictionary = true,
                tag = "document_issue_country",
                documentType = tais?.codeRu)
        conductorRouter.pushControllerVertical(countrySelectionController)
    }

    override fun openCitizenshipSelectionScreen(targetControllerId: String?) {
        val countrySelectionController =
            CountrySelectController.create(
                target = controller,
                countryCode = targetControllerId,
                useTaisDictionary = true,
                tag = "citizenship")
        conductorRouter.pushControllerVertical(countrySelectionController)
    }

    override fun openVisaStatusSelector(passengerVisaStatus: PassengerVisaStatus) {
        // This is the only selector built directly with its constructor, and the only one pushed
        // with a fade.
        val visaStatusSelectController = VisaStatusSelectController(controller, passengerVisaStatus)
        conductorRouter.pushControllerFade(visaStatusSelectController)
    }

    override fun openVisaCountrySelectScreen(targetControllerId: String?) {
        val countrySelectionController =
            CountrySelectController.create(
                target = controller,
                countryCode = targetControllerId,
                useTaisDictionary = true,
                tag = "visa_entry_country")
        conductorRouter.pushControllerVertical(countrySelectionController)
    }

    override fun closeDocumentsScreen() {
        // Popping removes this documents controller and returns to the screen below it.
        conductorRouter.popCurrentController()
    }

}
