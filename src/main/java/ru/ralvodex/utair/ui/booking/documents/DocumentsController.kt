/*
 * Builds and runs the booking screen where a passenger's documents are edited, using a Conductor
 * controller as the view half of an MVP pair. The passenger id and title arrive in the argument
 * Bundle, and createPresenter combines them with Kodein-provided repositories and interactors to
 * build a DocumentsPresenter. Clicks, field-completion picks and fill-history picks are forwarded
 * to the presenter. The presenter in turn calls back into this class to switch between loading and
 * content, show errors and open confirmation dialogs whose buttons report back to it. The
 * personal-info section is a child controller in a child router, and its presenter is handed over
 * only after its view exists.
 */
package ru.ralvodex.utair.ui.booking.documents

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository
import ru.ralvodex.utair.ui.booking.document_adapters.BookingDocumentsAdapter
import ru.ralvodex.utair.ui.booking.documents.fill_history.FillHistoryInputInteractor
import ru.ralvodex.utair.ui.booking.documents.fill_history.FillHistorySelectionTarget
import ru.ralvodex.utair.ui.booking.documents.fill_history.FillHistoryUpdateInteractor
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.booking.documents.personal_info.PersonalInfoController
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseMvpController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.suggestions.SuggestionSelectionTarget
import ru.ralvodex.utair.ui.suggestions.SuggestionsSavingInteractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.validation.DocumentsValidationError
import ru.ralvodex.utair.ui.views.USelectorView

/**
 * Displays document data for the selected passenger
 */
class DocumentsController(args: Bundle) :
    BaseMvpController<DocumentsMvp.View, DocumentsPresenter>(args),
    DocumentsMvp.View,
    FillHistorySelectionTarget,
    SuggestionSelectionTarget {

    init {
        // RETAIN_DETACH keeps the inflated view, with its bound widgets and the child router's
        // content, alive while the controller is detached instead of destroying and re-inflating
        // it.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    private val personalInfoContainer: ViewGroup by BindView<ViewGroup>(ru.ralvodex.utair.R.id.personalInfoContainer)
    private val statusCardNumber: USelectorView by BindView<USelectorView>(ru.ralvodex.utair.R.id.statusCardNumber)
    private val scrollView: View by BindView<View>(ru.ralvodex.utair.ui.R.id.scrollView)
    private val progressBar: View by BindView<View>(ru.ralvodex.utair.R.id.progressBar)
    private val toolbarLayout: View by BindView<View>(ru.ralvodex.utair.ui.R.id.toolbarLayout)
    private val primaryButton: TextView by BindView<TextView>(ru.ralvodex.utair.R.id.primaryButton)
    private val selectFromHistoryView: View by BindView<View>(ru.ralvodex.utair.R.id.selectFromHistoryView)

    override fun createPresenter() = run {
        val router = DocumentsRouter(this)
        // The "!!" makes presenter creation throw if the Bundle lacks the id key; create() always
        // writes it under this exact key.
        val passengerId = args.getString("ru.ralvodex.utair.ui.id", null)!!
        val documentsAdapter = BookingDocumentsAdapter(
            appKodein.instance<RxDataCache<BookingData>>(),
            appKodein.instance<DocTypeTaisRepository>()
        )
        val historyRepository = appKodein.instance<DocHistoryRepository>()
        val taisRepository = appKodein.instance<DocTypeTaisRepository>()
        // One scheduler is shared by the suggestions interactor and both fill-history interactors,
        // and both fill-history interactors read from the same history repository.
        val scheduler = appKodein.instance<AppTaskScheduler>()
        val userProfile = appKodein.instance<RxUserProfile>()
        val suggestionsInteractor = SuggestionsSavingInteractor(
            scheduler,
            appKodein.instance<FieldCompletionRepository>()
        )
        val fillHistoryUpdateInteractor = FillHistoryUpdateInteractor(scheduler, historyRepository)
        val fillHistoryInputInteractor = FillHistoryInputInteractor(
            scheduler,
            historyRepository,
            taisRepository,
            userProfile
        )
        DocumentsPresenter(
            passengerId,
            router,
            documentsAdapter,
            suggestionsInteractor,
            fillHistoryUpdateInteractor,
            fillHistoryInputInteractor,
            userProfile,
            appKodein.instance<AnalyticsService>(),
            appKodein.instance<AppSchedulers>()
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_documents, container, false)
    }

    override fun initializeView(rootView: View) {
        // Each listener only forwards to the presenter, so the controller itself holds no form
        // state.
        statusCardNumber.setOnClickListener { presenter.onStatusCardNumberClicked() }
        primaryButton.setText(ru.ralvodex.utair.ui.R.string.action_save)
        primaryButton.setOnClickListener { presenter.onSaveClicked() }
        selectFromHistoryView.setOnClickListener { presenter.onFillHistoryClicked() }
        setupToolbar(rootView)
    }

    private fun setupToolbar(v: View) {
        v.findViewById<Toolbar>(ru.ralvodex.utair.R.id.toolbar).apply {
            // Uses the key written by create(); if the key is absent getString yields null and the
            // toolbar shows no title.
            title = args.getString("ru.ralvodex.utair.ui.title")
            setNavigationIcon(ru.utair.android.R.drawable.bt_close_action_blue_24x24)
            setNavigationOnClickListener { presenter.onCloseClicked() }
        }
    }

    override fun initPersonalInfoController() {
        val controller = PersonalInfoController(args)
        // The child is given the same args Bundle, so it reads the same id and title keys.
        initController(controller, personalInfoContainer, {
            // Runs from postCreateView, so the child's presenter reaches this presenter only once
            // the child's view has been created.
            presenter.onPersonalInfoInitialized(controller.presenter)
        })
    }

    override fun setStatusCardNumber(number: String?) {
        statusCardNumber.text = number
    }

    override fun onCompletionSelected(completion: FieldCompletion) {
        // Completions of any other category are ignored here.
        if (completion.category == FieldCompletion.Category.StatusCardNumber) {
            presenter.onStatusCardNumberChanged(completion.value)
        }
    }

    override fun onFillHistoryItemSelected(item: FillHistoryItem) {
        presenter.onFillHistoryItemSelected(item)
    }

    override fun onFillHistoryCleared() {
        presenter.onFillHistoryCleared()
    }

    // Attaches the child controller and calls the handler once its view has been created
    private fun initController(
        ctrl: Controller,
        target: ViewGroup,
        initializationCompleteHandler: () -> Unit
    ) {
        // Registered before setRoot because setting the root can create the child's view at once,
        // and an event fired before registration would be missed. The listener is never removed,
        // so the handler runs again each time the child's view is re-created.
        ctrl.addLifecycleListener(object : Controller.LifecycleListener() {
            override fun postCreateView(controller: Controller, view: View) {
                initializationCompleteHandler()
            }
        })
        // setPopsLastView(false) stops the child router from popping its only controller on back,
        // so back cannot remove the personal-info section from the container.
        getChildRouter(target, null)
            .setPopsLastView(false)
            .setRoot(RouterTransaction.with(ctrl))
    }

    override fun showValidationError(error: DocumentsValidationError) {
        // The close button has a null listener, so it only dismisses the dialog and tells the
        // presenter nothing.
        val errorDialog = AlertDialog.Builder(activityUnsafe)
            .setTitle(ru.ralvodex.utair.ui.R.string.validation_error_title)
            .setMessage(error.errorTextRes)
            .setPositiveButton(ru.utair.android.R.string.action_close, null)
        errorDialog.show()
    }

    override fun setFillHistoryButtonVisible(visible: Boolean) {
        selectFromHistoryView.setVisible(visible)
    }

    /**
     * Mirror image of switchToContent. The toolbar is hidden as well, so the close action cannot
     * be reached while loading.
     */
    override fun switchToLoadingState() {
        toolbarLayout.setVisible(false)
        scrollView.setVisible(false)
        primaryButton.setVisible(false)
        progressBar.setVisible(true)
    }

    override fun switchToContent() {
        toolbarLayout.setVisible(true)
        scrollView.setVisible(true)
        primaryButton.setVisible(true)
        progressBar.setVisible(false)
    }

    override fun showDocumentsSaveError() {
        // Throws if the presenter calls this while the view is destroyed.
        val v = this.view!!
        val snackbar = Snackbar.make(v, ru.ralvodex.utair.ui.R.string.document_save_error, Snackbar.LENGTH_LONG)
        showErrorSnackbar(snackbar)
    }

    override fun showAddToProfileConfirmationDialog(document: PassengerDocuments) {
        // The document is captured by both button lambdas, so the presenter gets back the same
        // object it passed in. Dismissing the dialog by back or an outside tap calls neither
        // handler, leaving the presenter without an answer.
        val dialog = AlertDialog.Builder(activityUnsafe)
            .setTitle(ru.ralvodex.utair.ui.R.string.document_save_add_to_profile_title)
            .setMessage(ru.ralvodex.utair.ui.R.string.document_save_add_to_profile_message)
            .setPositiveButton(ru.utair.android.R.string.action_yes) { _, _ ->
                presenter.onAddToProfileConfirmed(document)
            }
            .setNegativeButton(ru.utair.android.R.string.action_no) { _, _ ->
                presenter.onAddToProfileDeclined(document)
            }
        dialog.show()
    }

    override fun showUpdateProfileConfirmationDialog(existingProfileDocument: UserDocument, document: PassengerDocuments) {
        // Unlike the add dialog this one has no title; declining passes only the new document, not
        // the existing profile one.
        val dialog = AlertDialog.Builder(activityUnsafe)
            .setMessage(ru.ralvodex.utair.ui.R.string.document_save_update_in_profile_title)
            .setPositiveButton(ru.utair.android.R.string.action_yes) { _, _ ->
                presenter.onUpdateProfileConfirmed(existingProfileDocument, document)
            }
            .setNegativeButton(ru.utair.android.R.string.action_no) { _, _ ->
                presenter.onUpdateProfileDeclined(document)
            }
        dialog.show()
    }

    companion object {
        fun create(passengerId: String, title: String): DocumentsController {
            // The capacity of 2 matches the two keys written below; these key strings must stay
            // equal to those read in createPresenter and setupToolbar.
            return DocumentsController(Bundle(2).apply {
                putString("ru.ralvodex.utair.ui.id", passengerId)
                putString("ru.ralvodex.utair.ui.title", title)
            })
        }
    }
}
