/*
 * Shows the user's documents and visas as lists of inflated rows inside the profile edit screen,
 * driven by view states from ProfileEditDocumentsPresenter. renderViewState compares each new
 * state with the previous one and rebuilds only the section whose data changed, adding that
 * section's cached placeholder row when its list is empty. Add buttons and row clicks first check
 * isProfileEditsAllowed, copied from the latest state, and then either show a
 * concurrent-modification toast or act. Acting means pushing a new or change screen on the parent
 * router, or emitting the tapped document through a delete relay; deleteDocumentIntent hands the
 * document relay to the presenter. View-bound fields, including the placeholders, are cleared in
 * onDestroyView.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

import android.annotation.SuppressLint
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.edit.documents.ProfileEditDocuments.View
import ru.ralvodex.utair.ui.profile.edit.documents.ProfileEditDocuments.ViewState
import ru.ralvodex.utair.ui.profile.edit.documents.change_document.ProfileEditChangeDocumentController
import ru.ralvodex.utair.ui.profile.edit.documents.new_document.ProfileEditNewDocumentController
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.pushControllerVertical
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.showErrorSnackbar

class ProfileEditDocumentsController :
    BaseUtairMviController<View, ViewState, ProfileEditDocumentsPresenter>(),
    View {

  override val config get() = ControllerConfig(0, R.id.contentView)

  /**
   * The second constructor argument is resolved by Kodein from the presenter's parameter type.
   */
  override fun createPresenter() =
      ProfileEditDocumentsPresenter(
          appKodein.instance<RxUserProfile>(),
          appKodein.instance())

  /**
   * Each placeholder is inflated at most once per view and reused on later renders of an empty
   * list.
   */
  private var documentPlaceholder: android.view.View? = null
  private var visaPlaceholder: android.view.View? = null

  private val documentsContainerView by BindView<ViewGroup>(R.id.documentsContainerView)
  private val buttonAddDocument by BindView<android.view.View>(R.id.buttonAddDocument)
  private val buttonAddVisa by BindView<android.view.View>(R.id.buttonAddVisa)
  private val visaContainerView by BindView<ViewGroup>(R.id.visaContainerView)
  private val visaTitleView by BindView<android.view.View>(R.id.visaTitleView)

  private var dateFormatter by Resettable<DateTimeFormatter>()
  /**
   * Visa row delete buttons push the tapped visa here.
   */
  private val deleteVisaRelay: PublishRelay<UserDocument> = PublishRelay.create()
  /**
   * Returned by deleteDocumentIntent; a PublishRelay emits only to current subscribers and replays
   * nothing.
   */
  private val deleteDocumentRelay: PublishRelay<UserDocument> = PublishRelay.create()

  override fun createView(inflater: LayoutInflater, container: ViewGroup): android.view.View
      = inflater.inflate(R.layout.content_profile_edit_documents, container, false)

  override fun initializeView(rootView: android.view.View) {
    dateFormatter = DateFormatters.DAY_MONTH_YEAR
    // The route functions return lambdas, hence the second pair of parentheses that runs them.
    buttonAddDocument.setDebouncingOnClickListener {
      if (!isProfileEditsAllowed) showProfileEditsNotAllowedMessage()
      else routeToNewDocumentScreen()()
    }
    buttonAddVisa.setDebouncingOnClickListener {
      if (!isProfileEditsAllowed) showProfileEditsNotAllowedMessage()
      else routeToNewVisaScreen()()
    }

    // Runs on every view initialization, so the visa section stays invisible even though
    // renderVisasSection still fills visaContainerView.
    temporarilyHideVisaSection()
  }

  @SuppressLint("RestrictedApi")
  private fun temporarilyHideVisaSection() {
    visaContainerView.setVisible(false)
    visaTitleView.setVisible(false)
    buttonAddVisa.setVisible(false)
  }

  override fun onDestroyView(view: android.view.View) {
    super.onDestroyView(view)
    visaPlaceholder = null
    documentPlaceholder = null
    // A recreated view starts out allowing edits until the first rendered state says otherwise.
    isProfileEditsAllowed = true // reset state
  }

  override fun deleteDocumentIntent(): Observable<UserDocument> {
    return deleteDocumentRelay
  }

  /**
   * Copied from the latest ViewState; every click handler reads it at click time rather than when
   * the row was built, so old rows follow the current state.
   */
  private var isProfileEditsAllowed = true

  private fun showProfileEditsNotAllowedMessage() {
    Toast.makeText(activityUnsafe, R.string.profile_edit_error_concurrent_modification, Toast.LENGTH_SHORT).show()
  }

  override fun renderViewState(currentState: ViewState) {
    // Identical states are skipped entirely, which also stops popup errors from being shown twice
    // for the same state.
    if (previousViewState == currentState) {
      return
    }

    isProfileEditsAllowed = currentState.isProfileEditsAllowed

    // Document rows depend on both the list and the hidden numbers, so a change in either rebuilds
    // them. On the first render previousViewState is null, so these comparisons are true and both
    // sections render.
    if (currentState.documents != previousViewState?.documents
        || currentState.hiddenDocumentNumbers != previousViewState?.hiddenDocumentNumbers) {
      renderDocumentsSection(currentState)
    }

    if (currentState.visaDocuments != previousViewState?.visaDocuments) {
      renderVisasSection(currentState)
    }

    buttonAddDocument.isEnabled = currentState.isAddDocumentEnabled

    // Because equal states return early, a snackbar appears again only when a different state
    // still carries an error flag.
    renderPopupErrors(currentState)
  }

  private fun renderDocumentsSection(viewState: ViewState) {
    // Rows are rebuilt from scratch, so listeners and tags always match the current documents.
    documentsContainerView.removeAllViews()
    // Filtering is by number alone: with documents numbered A and B and hidden numbers {B}, only
    // A's row is added, and any other document numbered B is hidden too.
    val documents = viewState.documents.filter { document ->
      document.number !in viewState.hiddenDocumentNumbers
    }
    if (documents.isEmpty()) {
      ensureDocumentPlaceholderCreated()
      documentsContainerView.addView(documentPlaceholder)
    } else {
      val inflater = activityUnsafe.layoutInflater
      documents.forEach { document ->
        documentsContainerView.addView(createDocumentItem(document, viewState.documentNames, inflater))
      }
    }
  }

  private fun renderVisasSection(viewState: ViewState) {
    visaContainerView.removeAllViews()
    if (viewState.visaDocuments.isEmpty()) {
      ensureVisaPlaceholderCreated()
      visaContainerView.addView(visaPlaceholder)
    } else {
      val inflater = activityUnsafe.layoutInflater
      viewState.visaDocuments.forEach { document ->
        visaContainerView.addView(createVisaItem(document, viewState.documentNames, inflater))
      }
    }
  }

  private fun createDocumentItem(
      document: UserDocument,
      documentNames: Map<String/*code*/, String/*translation*/>,
      inflater: LayoutInflater
  ): android.view.View {
    @SuppressLint("InflateParams")
    val itemView = inflater.inflate(R.layout.item_profile_document, documentsContainerView, false)
    val nameView = itemView.findViewById<TextView>(R.id.documentName)
    val numberView = itemView.findViewById<TextView>(R.id.documentNumber)
    val deleteButtonView = itemView.findViewById<android.view.View>(R.id.buttonDelete)

    // Types missing from documentNames fall back to a generic unknown-type label.
    nameView.text = documentNames[document.type]
        ?: resourcesUnsafe.getString(R.string.profile_edit_unknown_document_type)
    numberView.text = document.number

    // The document is stored in both tags so each listener reads it from the clicked view instead
    // of capturing the loop variable.
    itemView.tag = document
    deleteButtonView.tag = document
    deleteButtonView.setOnClickListener {
      if (!isProfileEditsAllowed) showProfileEditsNotAllowedMessage()
      else deleteDocumentRelay.accept(it.tag as UserDocument)
    }

    itemView.setDebouncingOnClickListener {
      if (!isProfileEditsAllowed) showProfileEditsNotAllowedMessage()
      else (it.tag as UserDocument).let {
        // The change screen receives the document's number and type as its identifiers.
        routeToChangeDocumentScreen(it.number, it.type)()
      }
    }

    return itemView
  }

  private fun createVisaItem(
      document: UserDocument,
      documentNames: Map<String/*code*/, String/*translation*/>,
      inflater: LayoutInflater
  ): android.view.View {
    @SuppressLint("InflateParams")
    val itemView = inflater.inflate(R.layout.item_profile_visa, visaContainerView, false)
    val nameView = itemView.findViewById<TextView>(R.id.visaName)
    val subtitleView = itemView.findViewById<TextView>(R.id.visaSubtitle)
    val deleteButtonView = itemView.findViewById<android.view.View>(R.id.buttonDelete)

    nameView.text = documentNames[document.type]
        ?: resourcesUnsafe.getString(R.string.profile_edit_unknown_document_type)
    // A missing expiry date is shown as "?" inside the formatted subtitle.
    subtitleView.text = resourcesUnsafe.getString(R.string.profile_edit_documents_visa_expire_date,
        document.expireDate?.format(dateFormatter) ?: "?")

    itemView.tag = document
    deleteButtonView.tag = document
    deleteButtonView.setOnClickListener {
      if (!isProfileEditsAllowed) showProfileEditsNotAllowedMessage()
      else deleteVisaRelay.accept(it.tag as UserDocument)
    }

    return itemView
  }

  private fun renderPopupErrors(viewState: ViewState) {
    // Zero means no message. When both flags are set, the delete error replaces the read error, so
    // only one snackbar is shown.
    var toastResource = if (viewState.showProfileReadError) R.string.profile_edit_error_failed_to_read_profile else 0
    if (viewState.showDocumentDeleteError) toastResource = R.string.profile_edit_documents_failed_to_delete
    if (toastResource != 0) showErrorSnackbar(Snackbar.make(view!!, toastResource, Snackbar.LENGTH_LONG))
  }

  private fun ensureDocumentPlaceholderCreated() {
    // Inflated against the container only for layout params; it is attached later by
    // renderDocumentsSection.
    if (documentPlaceholder != null) return
    documentPlaceholder = activityUnsafe.layoutInflater.inflate(R.layout.item_profile_document_placeholder, documentsContainerView, false)
  }

  private fun ensureVisaPlaceholderCreated() {
    if (visaPlaceholder != null) return
    visaPlaceholder = activityUnsafe.layoutInflater.inflate(R.layout.item_profile_document_placeholder, visaContainerView, false)
  }

  /**
   * Pushes onto the parent controller's router, so this controller must be hosted as a child when
   * the lambda runs.
   */
  fun routeToNewDocumentScreen()
      = { parentController!!.router.pushControllerVertical(ProfileEditNewDocumentController()) }

  fun routeToChangeDocumentScreen(documentNumber: String, documentType: String)
      = { parentController!!.router.pushControllerVertical(ProfileEditChangeDocumentController.create(documentNumber, documentType)) }

  fun routeToNewVisaScreen(): () -> Unit
      = { TODO("not implemented") }

}
