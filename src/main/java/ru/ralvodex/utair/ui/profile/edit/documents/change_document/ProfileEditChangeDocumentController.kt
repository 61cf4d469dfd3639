/*
 * Shows a form for editing one existing profile document (type, number, country, expiry date and
 * Latin first and last names) and wires it to an MVI presenter. createPresenter hands the
 * presenter the document number and type from the arguments. The first renderViewState fills the
 * form from the state's initialData, and later renders only toggle field visibility, errors and
 * progress. User input flows back as intents: text edits, type selections relayed through
 * documentTypeChanges, and continue clicks. Continue clicks are packed into a SubmitEvent that
 * pairs the original data with a DocumentModel built from the current text and the selected type,
 * country and date.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import org.threeten.bp.LocalDate

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.core.util.nullIfEmpty
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.ui.country_select.CountrySelectController
import ru.ralvodex.utair.ui.country_select.CountrySelectionTarget
import ru.ralvodex.utair.ui.document_types.DocumentTypeSelectionTarget
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.edit.documents.new_document.ProfileEditNewDocument
import ru.ralvodex.utair.ui.profile.models.DocumentField
import ru.ralvodex.utair.ui.profile.models.DocumentModel
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.getTypeface
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.isCountryCodeResetNeeded
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.setTextOpt

class ProfileEditChangeDocumentController(args: Bundle) :
        BaseUtairMviController<ProfileEditChangeDocument.View, ProfileEditChangeDocument.ViewState, ProfileEditChangeDocumentPresenter>(args),
        CountrySelectionTarget, DocumentTypeSelectionTarget, ProfileEditChangeDocument.Router, ProfileEditChangeDocument.View, ProfileEditNewDocument.Router {

    /**
     * RETAIN_DETACH keeps the inflated view while another controller, such as the country
     * selector, is on top. Typed text and the selected* fields therefore survive the round trip.
     */
    init {
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override val config: ControllerConfig get() = ControllerConfig(progressBarId = R.id.progressBar, contentViewId = R.id.contentView, additionalContentViewIds = intArrayOf(R.id.appbarLayout))

    /**
     * The number and type are read back with the same keys that create() writes into the Bundle.
     */
    override fun createPresenter(): ProfileEditChangeDocumentPresenter {
        val userProfile: RxUserProfile = appKodein.instance()
        val errorDetailsExtractor: ErrorDetailsExtractor = appKodein.instance("profile_binding")
        val number = args.getString(ARG_DOCUMENT_NUMBER)
        val type = args.getString(ARG_DOCUMENTS_TYPE)
        val repo: DocTypeTaisRepository = appKodein.instance()
        return ProfileEditChangeDocumentPresenter(number, type, repo, userProfile, this, errorDetailsExtractor)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.content_profile_edit_change_document, container, false)

    /**
     * initialData is captured once, on the first render, and sent back with every submit.
     * initialDataSet is a separate flag because initialData itself may be null, so null cannot
     * mean "not yet set".
     */
    private var initialData: DocumentModel? = null
    private var initialDataSet = false

    /**
     * The country, type and date are kept as objects beside their text fields, because the fields
     * show only a name or formatted text. Submit reads these objects, not the field text.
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
     * Fed only by onDocumentTypeSelected and read by both documentTypeChangedIntent and
     * fieldChangedIntent. A PublishRelay does not replay, so a selection made before subscription
     * is not delivered.
     */
    private val documentTypeChanges: PublishRelay<DocTypeTais> = PublishRelay.create()

    override fun initializeView(rootView: View) {
        (rootView.findViewById(R.id.toolbar) as Toolbar).apply {
            setNavigationOnClickListener { activityUnsafe.onBackPressed() }
            setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
        }
        val typeface = activityUnsafe.getTypeface()
        (rootView.findViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout).apply {
            setCollapsedTitleTypeface(typeface)
            setExpandedTitleTypeface(typeface)
        }
        documentTypeView.isHintAnimationEnabled = false
        documentCountryView.isHintAnimationEnabled = false
        documentExpireView.isHintAnimationEnabled = false

        // The type field cannot be typed into; its value changes only through
        // onDocumentTypeSelected or the first render.
        documentTypeView.isEnabled = false

        // Expiry and country are chosen through pickers rather than typed, so their fields open a
        // picker on a debounced click.
        documentExpireView.setDebouncingOnClickListener {
            showExpireDatePicker()
        }
        documentCountryView.setDebouncingOnClickListener {
            showCountryChooser()
        }
    }

    private fun showCountryChooser() {
        // Passes the current country code and the selected type's codeRu, so the selector knows
        // the current choice and the document type it is for.
        val controller = CountrySelectController.create(this, selectedCountry?.code, useTaisDictionary = true, documentType = selectedDocumentType?.codeRu)
        router.pushControllerHorizontal(controller)
    }

    private fun showExpireDatePicker() {
        // Only dates from today up to 200 years ahead can be picked. The listener stores the
        // LocalDate and shows it formatted with DAY_MONTH_YEAR.
        val picker = createDatePickerDialog(
                activityUnsafe,
                date = selectedExpireDate,
                minDate = LocalDate.now(),
                maxDate = LocalDate.now().plusYears(200),
                dateListener = { date ->
                    selectedExpireDate = date
                    documentExpireView.editText!!.setTextOpt(date.format(DateFormatters.DAY_MONTH_YEAR))
                })
        picker.show(activityUnsafe.fragmentManager, "expire_date")
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Runs on every transition, whether pushing a picker or leaving the screen, so the
        // keyboard never stays over the next screen.
        activityUnsafe.hideKeyboard()
    }

    override fun onDocumentTypeSelected(docType: DocTypeTais) {
        documentTypeView.editText!!.setTextOpt(docType.name)
        // The number is cleared only when the type actually changes; reselecting the same type
        // keeps it. The relay still emits in both cases. Clearing the text also fires a Number
        // change through fieldChangedIntent.
        if (selectedDocumentType != docType) {
            documentNumberView.editText!!.setText("")
            resetCountryCodeOptionally(docType)
        }
        selectedDocumentType = docType
        documentTypeChanges.accept(docType)
    }

    private fun resetCountryCodeOptionally(tais: DocTypeTais) {
        // The country is dropped only when isCountryCodeResetNeeded says the new type and current
        // code don't fit together. Clearing the text also emits a Country field change.
        if (isCountryCodeResetNeeded(tais, selectedCountry?.code)) {
            documentCountryView.editText!!.setText("")
            selectedCountry = null
        }
    }

    /**
     * The tag is ignored; this screen opens only one country selector.
     */
    override fun onCountrySelected(country: Country, tag: String) {
        selectedCountry = country
        documentCountryView.editText!!.setTextOpt(country.name)
    }

    override fun documentTypeChangedIntent(): Observable<DocTypeTais> =
            documentTypeChanges

    override fun fieldChangedIntent(): Observable<DocumentField> {
        val documentTypeChangesEvents = documentTypeChanges
                .map { DocumentField.Type }
        fun getTextChanges(inputLayout: TextInputLayout): Observable<CharSequence> {
            // skipInitialValue stops each subscription from emitting the field's current text as
            // if it were an edit.
            return inputLayout.editText!!.textChanges().skipInitialValue()
        }
        val documentNumberChanges = getTextChanges(documentNumberView)
                .map { DocumentField.Number }
        val documentCountryChanges = getTextChanges(documentCountryView)
                .map { DocumentField.Country }
        val documentExpireDateChanges = getTextChanges(documentExpireView)
                .map { DocumentField.ExpireDate }
        val firstNameChanges = getTextChanges(documentFirstNameView)
                .map { DocumentField.FirstNameLatin }
        val lastNameChanges = getTextChanges(documentLastNameView)
                .map { DocumentField.LastNameLatin }
        // Every source is mapped to the DocumentField it touched, so the presenter learns which
        // field changed, not the new value.
        return Observable.merge(listOf(
                documentTypeChangesEvents, documentNumberChanges, documentCountryChanges,
                documentExpireDateChanges, firstNameChanges, lastNameChanges)
        )
    }

    override fun continueButtonClickIntent(): Observable<ProfileEditChangeDocument.SubmitEvent> =
            continueButton.clicks()
                    .doOnNext { activityUnsafe.hideKeyboard() }
                    .map {
                        // Text fields are trimmed and passed through nullIfEmpty. Country and
                        // expiry come from the selected objects, and the LocalDate becomes a
                        // date-time at midnight via atStartOfDay.
                        val documentModel = DocumentModel(
                                number = documentNumberView.editText!!.text.toString().trim().nullIfEmpty(),
                                type = selectedDocumentType,
                                firstNameLat = documentFirstNameView.editText!!.text.toString().trim().nullIfEmpty(),
                                lastNameLat = documentLastNameView.editText!!.text.toString().trim().nullIfEmpty(),
                                countryCode = selectedCountry?.code,
                                countryName = selectedCountry?.name,
                                expireDate = selectedExpireDate?.atStartOfDay()
                        )
                        // Sending initialData along with the edited model lets the presenter see
                        // what the document looked like before the edit.
                        ProfileEditChangeDocument.SubmitEvent(initialData, documentModel)
                    }

    override fun renderViewState(currentState: ProfileEditChangeDocument.ViewState) {
        // On the first render the fields are filled from initialData before it is stored. Later
        // states never refill the fields, so user edits are not overwritten.
        val isFirstRender = !initialDataSet
        if (isFirstRender) {
            setFieldsFromInitialData(currentState.initialData)
            initialData = currentState.initialData
            initialDataSet = true
        }
        // An unchanged state is skipped, except on the first render, which must always draw errors
        // and visibility.
        if (previousViewState == currentState && !isFirstRender) return
        // If both errors are present, the content loading error is shown instead of the save
        // error.
        errorViewHelper.switchState(currentState.showProgressBar,
                currentState.contentLoadingError ?: currentState.saveError)
        updateValidationErrors(currentState.validationErrors)

        documentCountryView.setVisible(currentState.showCountry)
        documentExpireView.setVisible(currentState.showExpireDate)
        documentFirstNameView.setVisible(currentState.showNameFields)
        documentLastNameView.setVisible(currentState.showNameFields)
    }

    private fun setFieldsFromInitialData(state: DocumentModel?) {
        selectedDocumentType = state?.type
        // A Country is rebuilt only when both code and name exist. A code without a name gives
        // null, so the country field stays blank and submit sends no country.
        selectedCountry = if (state?.countryCode != null && state.countryName != null) {
            Country(state.countryCode!!, state.countryName!!)
        } else {
            null
        }
        // The stored expiry is a date-time; only its date part is kept for the picker and submit.
        selectedExpireDate = state?.expireDate?.toLocalDate()
        documentTypeView.editText!!.setTextOpt(state?.type?.name ?: "")
        documentNumberView.editText!!.setTextOpt(state?.number ?: "")
        documentCountryView.editText!!.setTextOpt(state?.countryName ?: "")
        documentExpireView.editText!!.setTextOpt(state?.expireDate?.format(DateFormatters.DAY_MONTH_YEAR) ?: "")
        documentFirstNameView.editText!!.setTextOpt(state?.firstNameLat ?: "")
        documentLastNameView.editText!!.setTextOpt(state?.lastNameLat ?: "")
    }

    private fun updateValidationErrors(errors: Map<DocumentField, Int>) {
        // Every field is visited, not just the keys in the map, so a field missing from the map
        // gets its error cleared to null. Map values are string resource ids.
        DocumentField.values().forEach { field ->
            getView(field).error = errors[field]?.let { resourcesUnsafe.getString(it) }
        }
    }

    /**
     * The when covers every DocumentField, so adding an enum value forces this mapping to be
     * updated.
     */
    private fun getView(field: DocumentField): TextInputLayout {
        return when (field) {
            DocumentField.Type -> documentTypeView
            DocumentField.Number -> documentNumberView
            DocumentField.Country -> documentCountryView
            DocumentField.ExpireDate -> documentExpireView
            DocumentField.FirstNameLatin -> documentFirstNameView
            DocumentField.LastNameLatin -> documentLastNameView
        }
    }

    /**
     * Returns the pop as a lambda instead of popping now, so the caller chooses when navigation
     * happens.
     */
    override fun routeToDocumentListScreen(): () -> Unit {
        return { router.popCurrentController() }
    }


    companion object {
        /**
         * These keys must stay in step between create() and createPresenter.
         */
        private const val ARG_DOCUMENT_NUMBER = "ru.ralvodex.utair.ui.id"
        private const val ARG_DOCUMENTS_TYPE = "ru.ralvodex.utair.ui.profile.document_type"

        /**
         * The only shown way to build this controller. Both arguments are stored as strings for
         * the presenter.
         */
        fun create(documentNumber: String, documentType: String): ProfileEditChangeDocumentController {
            return ProfileEditChangeDocumentController(Bundle(2).apply {
                putString(ARG_DOCUMENT_NUMBER, documentNumber)
                putString(ARG_DOCUMENTS_TYPE, documentType)
            })
        }
    }
}
