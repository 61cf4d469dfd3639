/*
 * Shows the form where a user enters a travel document during profile sign-up, as a Conductor
 * controller driven by an MVI presenter. Picks from the document type chooser, the country chooser
 * and the expiry date picker are kept in fields, and their names or formatted dates are shown in
 * the inputs. The presenter reads intents from this controller as observables: type changes, field
 * edits and submit clicks. Each submit builds a DocumentModel from the trimmed texts and the
 * stored picks. renderViewState fills the inputs from the state's initial document once per view,
 * then applies progress, errors, field visibility and the type field's lock.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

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
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.core.util.nullIfEmpty
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.ui.country_select.CountrySelectController
import ru.ralvodex.utair.ui.country_select.CountrySelectionTarget
import ru.ralvodex.utair.ui.document_types.DocumentTypeSelectionTarget
import ru.ralvodex.utair.ui.document_types.DocumentTypesController
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.models.DocumentField
import ru.ralvodex.utair.ui.profile.models.DocumentModel
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.isCountryCodeResetNeeded
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setTextOpt

/**
 * Also acts as the presenter's router and as the target both chooser screens call back through
 * onDocumentTypeSelected and onCountrySelected.
 */
class ProfileSignUpFillDocumentController :
        BaseUtairMviController<ProfileSignUpFillDocument.View, ProfileSignUpFillDocument.ViewState, ProfileSignUpFillDocumentPresenter>(),
        ProfileSignUpFillDocument.View, ProfileSignUpFillDocument.Router, CountrySelectionTarget, DocumentTypeSelectionTarget {


    init {
        // Conductor keeps this view while it is detached, for example while a chooser is pushed on
        // top, so typed text and picks survive the return.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override val config: ControllerConfig
        get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.contentView,
            additionalContentViewIds = intArrayOf(R.id.appbarLayout),
            clearPreviousStateOnDestroy = false
        )

    private val documentTypeView: TextInputLayout by BindView(R.id.documentTypeView)
    private val documentNumberView: TextInputLayout by BindView(R.id.documentNumberView)
    private val documentCountryView: TextInputLayout by BindView(R.id.documentCountryView)
    private val documentExpireView: TextInputLayout by BindView(R.id.documentExpireView)
    private val documentFirstNameView: TextInputLayout by BindView(R.id.documentFirstNameView)
    private val documentLastNameView: TextInputLayout by BindView(R.id.documentLastNameView)
    private val continueButton: View by BindView(R.id.continueButton)

    /**
     * Each pick is emitted once, feeding both documentTypeChangedIntent and the Type entry of
     * fieldChangedIntent.
     */
    private val documentTypeChanges = PublishRelay.create<DocTypeTais>()
    private var analyticsService: AnalyticsService? = null

    /**
     * Guards renderViewState so the initial document is written into the inputs only once per view
     * and does not overwrite later edits.
     */
    private var initialDataSet = false
    /**
     * Kept so the submit event can carry the document the form started from, and so the type field
     * can be locked when one exists.
     */
    private var initialData: DocumentModel? = null

    /**
     * Picks are held apart from the inputs, because those show only names or a formatted date
     * while the submit needs the codes and the LocalDate.
     */
    private var selectedDocumentType: DocTypeTais? = null
    private var selectedCountry: Country? = null
    private var selectedExpireDate: LocalDate? = null


    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_signup_fill_document, container, false)
    }

    override fun initializeView(rootView: View) {
        // A new view starts empty, so the next render must apply the initial data again.
        initialDataSet = false

        rootView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        documentTypeView.isHintAnimationEnabled = false
        documentCountryView.isHintAnimationEnabled = false
        documentExpireView.isHintAnimationEnabled = false

        documentTypeView.setDebouncingOnClickListener { showDocumentTypeChooser() }
        documentExpireView.setDebouncingOnClickListener { showExpireDatePicker() }
        documentCountryView.setDebouncingOnClickListener { showCountryChooser() }
    }

    private fun showDocumentTypeChooser() {
        // Passes the current type code so the chooser can mark it; the other two parameters are
        // not used here.
        val params = DocumentsSelectionParams(selectedDocumentType?.codeRu, null, null)
        val controller = DocumentTypesController.create(params, useTaisDictionary = true, targetController = this)
        router.pushControllerHorizontal(controller)
    }

    private fun showCountryChooser() {
        val controller = CountrySelectController.create(this,
            countryCode = selectedCountry?.code,
            useTaisDictionary = true, documentType = selectedDocumentType?.codeRu)
        router.pushControllerHorizontal(controller)
    }

    private fun showExpireDatePicker() {
        // Dates from today up to 200 years ahead can be picked, and the current pick is
        // preselected if there is one.
        createDatePickerDialog(activityUnsafe, selectedExpireDate, LocalDate.now(), LocalDate.now().plusYears(200L)) {
            selectedExpireDate = it
            documentExpireView.editText!!.setTextOpt(it.format(DateFormatters.DAY_MONTH_YEAR))
        }.show(activityUnsafe.fragmentManager, "expire_date")
    }

    /**
     * Also stores analyticsService, which handleBack uses; the presenter gets it with !!, relying
     * on the assignment just above.
     */
    override fun createPresenter(): ProfileSignUpFillDocumentPresenter {
        analyticsService = appKodein.instance()

        return ProfileSignUpFillDocumentPresenter(
            dataCache = appKodein.instance<RxDataCache<ProfileData>>(),
            errorDetailsExtractor = appKodein.instance("profile_binding"),
            utairService = appKodein.instance(),
            analyticsService = analyticsService!!,
            router = this
        )
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Closes the keyboard on every push or pop, so it does not stay open over a chooser or the
        // next screen.
        activityUnsafe.hideKeyboard()
    }

    override fun handleBack(): Boolean {
        // Logs the cancel event before the default back handling runs.
        analyticsService?.logEvent(AnalyticsEvent("profile_sign_up_edit_cancel_docs"))
        return super.handleBack()
    }

    override fun onDocumentTypeSelected(docType: DocTypeTais) {
        documentTypeView.editText!!.setTextOpt(docType.name)
        // Choosing the same type again keeps the number. A different type clears the number and
        // may clear the country. At first show, with no initial type, the stored type is null, so
        // any pick counts as a change.
        if (selectedDocumentType != docType) {
            documentNumberView.editText!!.setText("")
            // Runs before selectedDocumentType is updated, but it reads only the new type and the
            // stored country.
            resetCountryCodeOptionally(docType)
        }
        selectedDocumentType = docType
        // Emitted after the stored type is updated, so any submit made after the presenter reacts
        // sees the new type.
        documentTypeChanges.accept(docType)
    }

    private fun resetCountryCodeOptionally(tais: DocTypeTais) {
        // If the country is cleared, the submitted model has null countryCode and countryName
        // until a new country is picked.
        if (isCountryCodeResetNeeded(tais, selectedCountry?.code)) {
            documentCountryView.editText!!.setText("")
            selectedCountry = null
        }
    }

    override fun onCountrySelected(country: Country, tag: String) {
        selectedCountry = country
        documentCountryView.editText!!.setTextOpt(country.name)
    }


    override fun documentTypeChangedIntent(): Observable<DocTypeTais> = documentTypeChanges

    /**
     * Type changes come from the relay, not from text edits, because the type input is filled only
     * by the chooser.
     */
    override fun fieldChangedIntent(): Observable<DocumentField> =
        Observable.merge(listOf(
            documentTypeChanges.map { DocumentField.Type },
            documentNumberView.getTextChanges().map { DocumentField.Number },
            documentCountryView.getTextChanges().map { DocumentField.Country },
            documentExpireView.getTextChanges().map { DocumentField.ExpireDate },
            documentFirstNameView.getTextChanges().map { DocumentField.FirstNameLatin },
            documentLastNameView.getTextChanges().map { DocumentField.LastNameLatin }
        ))

    /**
     * skipInitialValue stops a subscription from reporting the current text as an edit.
     */
    private fun TextInputLayout.getTextChanges(): Observable<CharSequence> =
        editText!!.textChanges()
            .skipInitialValue()

    override fun continueButtonClickIntent(): Observable<ProfileSignUpFillDocument.SubmitEvent> = continueButton
        .clicks()
        .doOnNext { activityUnsafe.hideKeyboard() }
        .map {
            // The number stays a trimmed, possibly empty string. Blank names become null after
            // trimming, so "  Ivanov " gives "Ivanov" and "   " gives null. The expiry date
            // becomes midnight of the picked day.
            val docModel = DocumentModel(
                number = documentNumberView.editText!!.text.toString().trim(),
                type = selectedDocumentType,
                firstNameLat = documentFirstNameView.editText!!.text.toString().trim().nullIfEmpty(),
                lastNameLat = documentLastNameView.editText!!.text.toString().trim().nullIfEmpty(),
                countryCode = selectedCountry?.code,
                countryName = selectedCountry?.name,
                expireDate = selectedExpireDate?.atStartOfDay()
            )
            // initialData is null when the form started without a document.
            ProfileSignUpFillDocument.SubmitEvent(initialData, docModel)
        }


    override fun renderViewState(currentState: ProfileSignUpFillDocument.ViewState) {
        // Identical states are skipped, except on the first render of a view.
        var shouldRender = previousViewState != currentState

        // the initial data is applied to the fields only once per view
        if (!initialDataSet) {
            // This render is forced even if the state equals the previous one, because the new
            // view has not drawn anything yet.
            setFieldsFromInitialData(currentState.initialData)
            initialData = currentState.initialData
            initialDataSet = true
            shouldRender = true
        }

        if (!shouldRender) return

        errorViewHelper.switchState(currentState.showProgressBar, currentState.saveError)

        updateValidationErrors(currentState.validationErrors)

        // When the form started from an existing document, its type cannot be changed.
        documentTypeView.isEnabled = initialData == null

        documentCountryView.setVisible(currentState.showCountry)
        documentExpireView.setVisible(currentState.showExpireDate)
        documentFirstNameView.setVisible(currentState.showNameFields)
        // Both name fields are shown or hidden together.
        documentLastNameView.setVisible(currentState.showNameFields)
    }

    private fun setFieldsFromInitialData(model: DocumentModel?) {
        selectedDocumentType = model?.type
        // A country is restored only when both code and name are present; a code alone gives no
        // selection.
        selectedCountry = if (model?.countryCode != null && model.countryName != null) {
            Country(model.countryCode, model.countryName)
        } else null
        selectedExpireDate = model?.expireDate?.toLocalDate()

        // Missing values clear the input, so a reused view shows no stale text.
        documentTypeView.editText!!.setTextOpt(model?.type?.name ?: "")
        documentNumberView.editText!!.setTextOpt(model?.number ?: "")
        documentCountryView.editText!!.setTextOpt(model?.countryName ?: "")
        documentExpireView.editText!!.setTextOpt(model?.expireDate?.format(DateFormatters.DAY_MONTH_YEAR) ?: "")
        documentFirstNameView.editText!!.setTextOpt(model?.firstNameLat ?: "")
        documentLastNameView.editText!!.setTextOpt(model?.lastNameLat ?: "")
    }

    private fun updateValidationErrors(map: Map<DocumentField, Int>) {
        // Every field is visited, so a field missing from the map gets a null error and any old
        // message is cleared.
        DocumentField.values().forEach {
            // The map values are string resource ids, resolved to text here.
            getView(it).error = map[it]?.let { resourcesUnsafe.getString(it) }
        }
    }

    private fun getView(field: DocumentField) =
        when (field) {
            DocumentField.Type -> documentTypeView
            DocumentField.Number -> documentNumberView
            DocumentField.Country -> documentCountryView
            DocumentField.ExpireDate -> documentExpireView
            DocumentField.FirstNameLatin -> documentFirstNameView
            DocumentField.LastNameLatin -> documentLastNameView
        }

    /**
     * Returns the action instead of running it; the presenter calls it to pop back to the root
     * screen.
     */
    override fun routeToFillSummaryScreen(): () -> Unit = { router.popToRoot() }
}
