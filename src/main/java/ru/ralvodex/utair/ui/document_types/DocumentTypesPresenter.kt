/*
 * Drives the document type picker. Attaching the view starts a load through the interactor. A
 * successful load shows the list and may preselect a type, and the choose button passes the
 * selected type to the router. The button is disabled at the start of each load and enabled only
 * in onDocumentTypeSelected.
 */
package ru.ralvodex.utair.ui.document_types

import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class DocumentTypesPresenter(
    private val router: DocumentTypesMvp.Router,
    private val documentTypesInteractor: DocumentTypesInteractor,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers)
    : BasePresenter<DocumentTypesMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Must be set before attachView, since loading dereferences it with !!.
     */
    var documentSelectionParams: DocumentsSelectionParams? = null
    private var docType: DocTypeTais? = null

    override fun attachView(view: DocumentTypesMvp.View) {
        super.attachView(view)

        loadDocuments()
    }

    private fun loadDocuments() {
        // Disabling on every load, including retries, means a choice can be confirmed only once a
        // type has been selected again.
        view!!.setChooseButtonEnabled(false)
        view!!.switchToLoadingState()

        subscribeP(
            operation = documentTypesInteractor.getOperation(documentSelectionParams!!),
            onNext = { types ->
                view!!.showContent(types)
                documentSelectionParams!!.let {
                    // Preselection compares selectedDocumentCode with codeRu only; if no loaded
                    // type matches, nothing is selected and the button stays disabled.
                    if (it.selectedDocumentCode != null) {
                        val selected = types.firstOrNull { it.codeRu == documentSelectionParams!!.selectedDocumentCode }
                        if (selected != null) {
                            onDocumentTypeSelected(selected)
                        }
                    }
                }
            },
            onError = { error ->
                view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), "search")
            }
        )
    }

    fun onDocumentTypeSelected(docType: DocTypeTais) {
        this.docType = docType
        view!!.setSelectedType(docType)
        view!!.setChooseButtonEnabled(true)
    }

    fun onChooseButtonClicked() {
        router.finishSelectionWithResult(docType!!)
    }

    /**
     * Retry and error recovery both rerun the full load, including the preselection step.
     */
    override fun onRetryOperation(tag: String) {
        loadDocuments()
    }

    override fun onRecoverFromError(tag: String, error: Throwable?) {
        loadDocuments()
    }
}
