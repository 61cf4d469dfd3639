/*
 * Runs the screen for adding one document to the user profile, as an MVI controller whose
 * presenter is built with the user profile, this controller as router, and an error extractor.
 * Choosers for document type and country are pushed on the router, and the expiry date comes from
 * a date picker; their results go into the three selected fields, while the text fields only show
 * their names. User actions go to the presenter as intents: document type changes, which field was
 * edited, and a DocumentModel snapshot on each continue click. The presenter's view states come
 * back through renderViewState, which drives progress, errors and which fields are shown.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import org.threeten.bp.LocalDate
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.core.util.nullIfEmpty
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.ui.country_select.CountrySelectController
import ru.ralvodex.utair.ui.country_select.CountrySelectionTarget
import ru.ralvodex.utair.ui.document_types.DocumentTypeSelectionTarget
import ru.ralvodex.utair.ui.document_types.DocumentTypesController
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.models.DocumentField
import ru.ralvodex.utair.ui.profile.models.DocumentModel
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getTypeface
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.isCountryCodeResetNeeded
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setTextOpt
import ru.ralvodex.utair.ui.util.showErrorSnackbar

class ProfileEditNewDocumentController :
        BaseUtairMviController<ProfileEditNewDocument.View, ProfileEditNewDocument.ViewState, ProfileEditNewDocumentPresenter>(),
        CountrySelectionTarget, DocumentTypeSelectionTarget,
        ProfileEditNewDocument.Router, ProfileEditNewDocument.View {

    /**
     * The selections, not the text in their fields, are what continueButtonClickIntent reads;
     * country and type are set only by the chooser callbacks and the date only by the picker.
     */
    private var selectedCountry: Country? = null
    private var selectedDocumentType: DocTypeTais? = null
    private var selectedExpireDate: LocalDate? = null

    private val documentTypeView by BindView<TextInputLayout>(R.id.documentTypeView)
    private val documentNumberView by BindView<TextInputLayout>(R.id.documentNumberView)
    private val documentCountryView by BindView<TextInputLayout>(R.id.documentCountryView)
    private val documentExpireView by BindView<TextInputLayout>(R.id.documentExpireView)
    private val documentFirstNameView by BindView<TextInputLayout>(R.id.documentFirstNameView)
    private val documentLastNameView by BindView<TextInputLayout>(R.id.documentLastNameView)
    private val continueButton by BindView<View>(R.id.continueButton)

    /**
     * Each document type pick is pushed here and feeds both documentTypeChangedIntent and the Type
     * entry of fieldChangedIntent.
     */
    private val documentTypeChanges = PublishRelay.create<DocTypeTais>()

    init {
        // Keeps the inflated view while the controller is detached, so typed values and selections
        // are still there when a chooser pushed on top is popped.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }
    override val config: ControllerConfig
        get() = ControllerConfig(R.id.progressBar, R.id.contentView, intArrayOf(R.id.appbarLayout))

    override fun createPresenter(): ProfileEditNewDocumentPresenter {
        val userProfile = appKodein.instance<RxUserProfile>()
        // The error extractor is resolved by the tag "profile_binding".
        val errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("profile_binding")
        return ProfileEditNewDocumentPresenter(userProfile, this, errorDetailsExtractor)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_profile_edit_new_document, container, false)
    }

    override fun initializeView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { v -> activityUnsafe.onBackPressed() }
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
        val typeface = activityUnsafe.getTypeface()
        val collapsingToolbar = rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        collapsingToolbar.setCollapsedTitleTypeface(typeface)
        collapsingToolbar.setExpandedTitleTypeface(typeface)

        // These three fields are filled by code from pickers, never by typing.
        documentTypeView.isHintAnimationEnabled = false
        documentCountryView.isHintAnimationEnabled = false
        documentExpireView.isHintAnimationEnabled = false

        // Taps are debounced, so a quick double tap does not push a chooser twice.
        documentTypeView.setDebouncingOnClickListener { showDocumentTypeChooser() }
        documentExpireView.setDebouncingOnClickListener { showExpireDatePicker() }
        documentCountryView.setDebouncingOnClickListener { showCountryChooser() }
    }

    private fun showDocumentTypeChooser() {
        // The current type code marks the existing choice. The types listed as not selectable in
        // the last rendered state are excluded; before the first render that list is null.
        val params = DocumentsSelectionParams(selectedDocumentType?.codeRu, null, null, previousViewState?.notSelectableDocumentTypes)
        val controller = DocumentTypesController.create(params, true, this)
        router.pushControllerHorizontal(controller)
    }

    private fun showCountryChooser() {
        // The country list comes from the TAIS dictionary and depends on the chosen document type,
        // which is null when none is picked yet.
        val controller = CountrySelectController.create(
                target = this,
                countryCode = selectedCountry?.code,
                useTaisDictionary = true,
                documentType = selectedDocumentType?.codeRu
        )
        router.pushControllerHorizontal(controller)
    }

    private fun showExpireDatePicker() {
        val onDateSelected: (LocalDate) -> Unit = {
            date -> selectedExpireDate = date
            documentExpireView.editText!!.setTextOpt(date.format(DateFormatters.DAY_MONTH_YEAR))
        }
        // Selectable range runs from today to 200 years ahead, so past dates cannot be picked; the
        // dialog opens on the last picked date.
        val dateDialog = createDatePickerDialog(activityUnsafe, selectedExpireDate, LocalDate.now(), LocalDate.now().plusYears(200), onDateSelected)
        dateDialog.show(activityUnsafe.fragmentManager, "expire_date")
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Hides the keyboard on every transition, pushes and pops alike.
        activityUnsafe.hideKeyboard()
    }

    override fun onDocumentTypeSelected(docType: DocTypeTais) {
        // The name is rewritten on every pick. The number is cleared and the country possibly
        // reset only when the type really changed, so picking the same type again keeps the
        // entered number. The comparison must run before selectedDocumentType is reassigned below.
        documentTypeView.editText!!.setTextOpt(docType.name)
        if (selectedDocumentType != docType) {
            documentNumberView.editText!!.setText("")
            resetCountryCodeOptionally(docType)
        }
        selectedDocumentType = docType
        // Emitted even when the same type is picked again.
        documentTypeChanges.accept(docType)
    }

    // clears the chosen country when it doesn't fit the new document type
    private fun resetCountryCodeOptionally(tais: DocTypeTais) {
        // Keeps the country when isCountryCodeResetNeeded says the current code still fits.
        if (!isCountryCodeResetNeeded(tais, selectedCountry?.code)) return
        documentCountryView.editText!!.setText("")
        selectedCountry = null
    }

    override fun onCountrySelected(country: Country, tag: String) {
        // The tag is ignored; this screen opens only one country chooser.
        selectedCountry = country
        documentCountryView.editText!!.setTextOpt(country.name)
    }

    override fun documentTypeChangedIntent(): Observable<DocTypeTais> {
        return documentTypeChanges
    }

    override fun fieldChangedIntent(): Observable<DocumentField> {
        // Emits only which field was touched, not its content. Text set by code counts too:
        // clearing the number or setting a country name emits Number or Country.
        return Observable.merge(listOf(
                documentTypeChanges.map { DocumentField.Type },
                getTextChanges(documentNumberView).map { DocumentField.Number },
                getTextChanges(documentCountryView).map { DocumentField.Country },
                getTextChanges(documentExpireView).map { DocumentField.ExpireDate },
                getTextChanges(documentFirstNameView).map { DocumentField.FirstNameLatin },
                getTextChanges(documentLastNameView).map { DocumentField.LastNameLatin }
        ))
    }

    private fun getTextChanges(inputLayout: TextInputLayout): Observable<CharSequence> {
        // skipInitialValue stops subscription itself from reporting the current text as an edit.
        return RxTextView.textChanges(inputLayout.editText!!).skipInitialValue()
    }

    /**
     * Blank input becomes null after trimming, e.g. "  AB123 " gives "AB123" and "   " gives null.
     * The expiry date becomes a LocalDateTime at midnight.
     */
    override fun continueButtonClickIntent(): Observable<DocumentModel> = continueButton.clicks()
            .doOnNext { activityUnsafe.hideKeyboard() }
            .map {
                DocumentModel(
                        number = documentNumberView.editText!!.text.toString().trim().nullIfEmpty(),
                        type = selectedDocumentType,
                        firstNameLat = documentFirstNameView.editText!!.text.toString().trim().nullIfEmpty(),
                        lastNameLat = documentLastNameView.editText!!.text.toString().trim().nullIfEmpty(),
                        countryCode = selectedCountry?.code,
                        countryName = selectedCountry?.name,
                        expireDate = selectedExpireDate?.atStartOfDay()
                )
            }

    override fun renderViewState(currentState: ProfileEditNewDocument.ViewState) {
        // Checked before the equality test, so the snackbar shows again even when the new state
        // equals the previous one.
        if (currentState.showNonUniqueDocumentError) {
            showErrorSnackbar(Snackbar.make(view!!, R.string.profile_edit_new_documents_error_non_unique, Snackbar.LENGTH_LONG))
        }
        // An equal state leaves progress, errors and visibility as last rendered.
        if (previousViewState == currentState) return
        errorViewHelper.switchState(isLoading = currentState.showProgressBar, desc = currentState.saveError)
        updateValidationErrors(currentState.validationErrors)
        documentCountryView.setVisible(currentState.showCountry)
        documentExpireView.setVisible(currentState.showExpireDate)
        documentFirstNameView.setVisible(currentState.showNameFields)
        documentLastNameView.setVisible(currentState.showNameFields)
    }

    private fun updateValidationErrors(map: Map<DocumentField, Int?>) {
        // Walks every field, not just the map's keys, so a field missing from the map or mapped to
        // null gets its error cleared.
        for (field in DocumentField.values()) {
            getView(field).run {
                // Map values are string resource ids.
                error = map[field]?.let { resourcesUnsafe.getString(it) }
            }
        }
    }

    private fun getView(field: DocumentField): TextInputLayout {
        // The when is exhaustive over DocumentField, so a new enum value will not compile until it
        // gets a view here.
        return when(field) {
            DocumentField.Type -> documentTypeView
            DocumentField.Number -> documentNumberView
            DocumentField.Country -> documentCountryView
            DocumentField.ExpireDate -> documentExpireView
            DocumentField.FirstNameLatin -> documentFirstNameView
            DocumentField.LastNameLatin -> documentLastNameView
        }
    }

    /**
     * Returns the pop as a lambda instead of popping, so the router step runs only when the caller
     * invokes it.
     */
    override fun routeToDocumentListScreen(): () -> Unit = { router.popCurrentController() }
}
