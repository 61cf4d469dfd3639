/*
 * Shows one passenger's check-in document form as a Conductor controller with two ViewPager pages,
 * personal data and status card, passing user actions to a presenter and drawing the field state
 * the presenter sends back. The presenter is built from the passenger id in the args, objects from
 * Kodein and one RxDataCache<CheckInData> shared by its input and output interactors. Each page
 * calls back when its view is created. Once both have, every DocumentField is mapped to its view
 * in an EnumMap, click listeners are wired and presenter.onViewCreated runs, so field setters
 * called earlier only log an error. The presenter can cut the screen down to the status card page
 * alone, and text fields reach it as debounced observables.
 */
package ru.ralvodex.utair.ui.checkin.documents

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.TabLayout
import android.support.design.widget.TextInputLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListPopupWindow

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.Observable

import java.util.EnumMap
import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDate

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.view_pager.Page
import ru.ralvodex.baseui.view_pager.SimplePageAdapter
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.documents.models.CheckInDocumentsIM
import ru.ralvodex.utair.ui.checkin.documents.models.DocumentField
import ru.ralvodex.utair.ui.country_select.CountrySelectionTarget
import ru.ralvodex.utair.ui.document_types.DocumentTypeSelectionTarget
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.showGenderPicker
import ru.ralvodex.utair.ui.util.stealFocus
import ru.ralvodex.utair.ui.util.children
import ru.ralvodex.androidext.isVisible

import timber.log.Timber

class CheckInDocumentsController(args: Bundle) : BaseMvpLceController<CheckInDocumentsIM, CheckInDocumentsMvp.View, CheckInDocumentsPresenter>(args),
        CheckInDocumentsMvp.View, VisaPropertiesSelectionTarget, CountrySelectionTarget, DocumentTypeSelectionTarget {

    /**
     * Kept so onDestroyView can dismiss the popup if it is still showing when the view goes away.
     */
    private var genderPicker: ListPopupWindow? = null
    /**
     * Counts page views created since the page list was last built or cut down; both places reset
     * it to 0 so the count reaches its trigger value exactly once per page set.
     */
    private var initializedPagesCount = 0

    override val config: ControllerConfig
        get() = ControllerConfig(R.id.progressBar, R.id.contentView, intArrayOf(R.id.toolbar))

    private val toolbar: Toolbar by BindView(R.id.toolbar)
    private val tabLayout: TabLayout by BindView(R.id.tabLayout)
    private val pager: ViewPager by BindView(R.id.pager)

    /**
     * Order matters: index 0 is the personal data page and index 1 the status card page, until
     * switchToSinglePageView drops the first and the status card page becomes index 0.
     */
    private var pages: List<Page> by Resettable()

    /**
     * Filled only by createFieldMapping; a lookup for a field that has not been mapped returns
     * null.
     */
    private val fieldViews: EnumMap<DocumentField, View> = EnumMap(DocumentField::class.java)

    /**
     * Last value given to setSectionsVisible; while false, setVisaStatus also moves the continue
     * button.
     */
    private var isDocumentFieldsVisible = true


    init {
        // RETAIN_DETACH keeps the view while the controller is detached, for example under a
        // selection screen, so fieldViews and the listeners stay valid when the user comes back.
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH)
    }

    override fun createPresenter(): CheckInDocumentsPresenter {
        val scheduler: AppTaskScheduler = appKodein.instance()
        val checkInRouter: CheckInDocumentsRouter = CheckInDocumentsRouter(this, router)
        val cache = appKodein.instance<RxDataCache<CheckInData>>()
        val interactor = CheckInDocumentsInputInteractor(scheduler, cache)
        val outputInteractor = CheckInDocumentsOutputInteractor(scheduler, cache)
        // The id must be in the args under the key that create() uses; without it presenter
        // creation fails.
        val passengerId = args.getString("ru.ralvodex.utair.ui.id") ?: throw IllegalStateException("expected passenger id in args")
        // Of the three trailing Kodein lookups, only the middle one uses a tag, "checkin_binding";
        // the other two are resolved by type alone.
        return CheckInDocumentsPresenter(
                passengerId,
                interactor,
                outputInteractor,
                checkInRouter,
                appKodein.instance(),
                appKodein.instance("checkin_binding"),
                appKodein.instance()
        )
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Only when this controller is leaving. The activity is checked first so activityUnsafe is
        // used only while one is attached.
        if (!changeType.isEnter && activity != null) {
            activityUnsafe.hideKeyboard()
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_check_in_documents, container, false)
    }

    override fun initializeView(rootView: View) {
        // Left blank until the presenter calls setToolbarTitle.
        toolbar.title = ""
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        // Swiping between tabs hides the keyboard so it does not stay over the other page.
        pager.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                activityUnsafe.hideKeyboard()
            }
        })
        initPages()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The reference is cleared only when the popup was showing.
        if (genderPicker?.isShowing == true) {
            genderPicker?.dismiss()
            genderPicker = null
        }
    }

    private fun initPages() {
        val personalDataTitle = resourcesUnsafe.getString(R.string.document_tab_title_personal_data)
        val statusCardTitle = resourcesUnsafe.getString(R.string.document_tab_title_status_card)
        // Reset before the new pages create views so onPageViewCreated counts from zero.
        initializedPagesCount = 0
        pages = listOf(
                DocumentsPersonalDataPage(personalDataTitle, ::onPageViewCreated),
                DocumentsStatusCardPage(statusCardTitle, ::onPageViewCreated)
        )
        pager.adapter = SimplePageAdapter(pages)
        tabLayout.setupWithViewPager(pager)
    }

    /**
     * Example: with two pages, the first callback makes the count 1 and does nothing; the second
     * makes it 2, then maps fields, wires listeners and starts the presenter. After
     * switchToSinglePageView the count is 0 and only the status card page is left, so its callback
     * makes the count 1 and the second branch maps its single field without rewiring listeners or
     * calling onViewCreated again.
     */
    private fun onPageViewCreated(page: Page) {
        initializedPagesCount++
        if (initializedPagesCount == 2) {
            val personalDataPage = pages[0] as DocumentsPersonalDataPage
            val statusCardPage = pages[1] as DocumentsStatusCardPage
            createFieldMapping(personalDataPage, statusCardPage)
            setupClickListeners()
            presenter.onViewCreated()
        }
        else if (pages.size == 1 && page is DocumentsStatusCardPage) {
            createFieldMapping(null, page)
        }
    }

    /**
     * StatusCardNumber is looked up in the status card page's view and every other field in the
     * personal data page's view, so each page passed in must already have its view.
     */
    private fun createFieldMapping(personalDataPage: DocumentsPersonalDataPage?, statusCardPage: DocumentsStatusCardPage) {
        fieldViews.clear()

        // without the personal data page only the status card field can be mapped
        val fields = DocumentField.values().filter { (personalDataPage != null || it == DocumentField.StatusCardNumber) }
        val viewsPairs = fields.map {
            val view =
                    if (it != DocumentField.StatusCardNumber) personalDataPage!!.getView()!!.findViewById<View>(it.viewId)
                    else statusCardPage.getView()!!.findViewById<View>(it.viewId)
            it to view
        }
        viewsPairs.forEach { fieldViews[it.first] = it.second }
    }

    /**
     * Picker-backed fields get no hint animation and never take typed input here; a click goes to
     * the presenter, which opens the matching picker.
     */
    private fun setupClickListeners() {
        val citizenshipLayout = getAsTextInputLayout(DocumentField.Citizenship)
        citizenshipLayout?.isHintAnimationEnabled = false
        citizenshipLayout?.setOnClickListener { presenter.onCitizenshipClicked() }

        val birthdayLayout = getAsTextInputLayout(DocumentField.Birthday)
        birthdayLayout?.isHintAnimationEnabled = false
        birthdayLayout?.setOnClickListener { presenter.onBirthdayClicked() }

        val genderLayout = getAsTextInputLayout(DocumentField.Gender)
        genderLayout?.isHintAnimationEnabled = false
        genderLayout?.setOnClickListener { presenter.onGenderClicked() }

        val documentTypeLayout = getAsTextInputLayout(DocumentField.DocumentType)
        documentTypeLayout?.isHintAnimationEnabled = false
        documentTypeLayout?.setOnClickListener { presenter.onDocumentTypeClicked() }

        val documentExpirationDateLayout = getAsTextInputLayout(DocumentField.DocumentExpirationDate)
        documentExpirationDateLayout?.isHintAnimationEnabled = false
        documentExpirationDateLayout?.setOnClickListener {
            presenter.onDocumentExpirationDateClicked()
        }

        val documentCountryLayout = getAsTextInputLayout(DocumentField.DocumentCountry)
        documentCountryLayout?.isHintAnimationEnabled = false
        documentCountryLayout?.setOnClickListener { presenter.onDocumentCountryClicked() }

        val visaStatusLayout = getAsTextInputLayout(DocumentField.VisaStatus)
        visaStatusLayout?.isHintAnimationEnabled = false
        visaStatusLayout?.setOnClickListener { presenter.onVisaStatusClicked() }

        val visaIssueDateLayout = getAsTextInputLayout(DocumentField.VisaIssueDate)
        visaIssueDateLayout?.isHintAnimationEnabled = false
        visaIssueDateLayout?.setOnClickListener { presenter.onVisaIssueDateClicked() }

        val visaExpireDateLayout = getAsTextInputLayout(DocumentField.VisaExpireDate)
        visaExpireDateLayout?.isHintAnimationEnabled = false
        visaExpireDateLayout?.setOnClickListener { presenter.onVisaExpireDateClicked() }

        val visaEntryCountryLayout = getAsTextInputLayout(DocumentField.VisaEntryCountry)
        visaEntryCountryLayout?.isHintAnimationEnabled = false
        visaEntryCountryLayout?.setOnClickListener { presenter.onVisaCountryClicked() }

        // The personal data page saves with false and the status card page with true. stealFocus
        // runs first so no edit field keeps focus during the save.
        pages[0].getView()?.findViewById<View>(R.id.continueButton)?.setOnClickListener {
            view?.stealFocus()
            presenter.onSaveButtonClicked(false)
        }
        pages[1].getView()?.findViewById<View>(R.id.continueButton)?.setOnClickListener {
            view?.stealFocus()
            presenter.onSaveButtonClicked(true)
        }
    }

    /**
     * Removes the personal data page, installs a new adapter with the status card page only and
     * hides the tabs; the count is reset so the single-page branch of onPageViewCreated maps the
     * status card field when that page reports its view.
     */
    private fun switchToSinglePageView() {
        initializedPagesCount = 0
        pages = pages.drop(1)
        pager.adapter = SimplePageAdapter(pages)
        tabLayout.isVisible = false
    }

    override fun setToolbarTitle(title: String?) {
        if (title != null) {
            toolbar.title = title
        }
        else {
            toolbar.setTitle(R.string.documents_title)
        }
    }

    override fun setFieldIsEnabled(field: DocumentField, enabled: Boolean) {
        // Uses fieldViews directly, so it works on any mapped view, not only a TextInputLayout,
        // and does nothing for an unmapped field.
        fieldViews[field]?.isEnabled = enabled
    }

    override fun setFieldIsRequired(field: DocumentField, required: Boolean) {
        val layout = getAsTextInputLayout(field) ?: return
        // Each field carries its own pair of hint strings for the required and optional states.
        val hintRes = if (required) field.isRequiredText else field.isNotRequiredText
        layout.hint = resourcesUnsafe.getString(hintRes)
    }

    override fun setFieldIsVisible(field: DocumentField, visible: Boolean) {
        getAsTextInputLayout(field)?.run { isVisible = visible }
    }

    override fun setTextField(field: DocumentField, text: String?) {
        val layout = getAsTextInputLayout(field) ?: return
        // null clears the field. Once a changes observable is subscribed, text set here passes
        // through it like typed input.
        layout.editText?.setText(text ?: "")
    }

    override fun setDateField(field: DocumentField, date: LocalDate?) {
        val layout = getAsTextInputLayout(field) ?: return
        // Formatted with DAY_MONTH_YEAR; a null date clears the field.
        val dateStr = date?.format(DateFormatters.DAY_MONTH_YEAR) ?: ""
        layout.editText?.setText(dateStr)
    }

    override fun setGender(gender: Gender?) {
        val layout = getAsTextInputLayout(DocumentField.Gender) ?: return
        if (gender == null) {
            layout.editText?.setText("")
        }
        else {
            // Any value other than Male shows the female label.
            val stringId = if (gender == Gender.Male) R.string.document_gender_male else R.string.document_gender_female
            layout.editText?.setText(stringId)
        }
    }

    override fun setVisaStatus(visaStatus: PassengerVisaStatus?) {
        val layout = getAsTextInputLayout(DocumentField.VisaStatus) ?: return
        if (visaStatus == null) layout.editText?.setText("")
        else layout.editText?.setText(visaStatus.descriptionRes)
        // The button is moved only when the document fields are hidden, since it is then placed
        // relative to the visa fields.
        if (!isDocumentFieldsVisible) {
            adjustContinueButtonConstraints(visaStatus)
        }
    }

    /**
     * Example: null or HasVisa puts the button below the visa entry country field; any other
     * status pins it to the bottom of the container (0 is ConstraintSet's parent id). The matching
     * opposite anchor is cleared first so the two never both apply.
     */
    private fun adjustContinueButtonConstraints(visaStatus: PassengerVisaStatus?) {
        val page = pages[0] as DocumentsPersonalDataPage
        val constraintSet = ConstraintSet()
        // Cloning copies the container's current constraints, so only the continue button's
        // anchors change when the set is applied.
        constraintSet.clone(page.fieldsContainerLayout!!)
        if (visaStatus != null && visaStatus != PassengerVisaStatus.HasVisa) {
            constraintSet.clear(R.id.continueButton, ConstraintLayout.LayoutParams.TOP)
            constraintSet.connect(
                    R.id.continueButton, ConstraintLayout.LayoutParams.BOTTOM,
                    0, ConstraintLayout.LayoutParams.BOTTOM
            )
        }
        else {
            constraintSet.clear(R.id.continueButton, ConstraintLayout.LayoutParams.BOTTOM)
            constraintSet.connect(
                    R.id.continueButton, ConstraintLayout.LayoutParams.TOP,
                    R.id.documentFieldVisaEntryCountry, ConstraintLayout.LayoutParams.BOTTOM
            )
        }
        constraintSet.applyTo(page.fieldsContainerLayout!!)
    }

    override fun setFieldErrorText(field: DocumentField, errorMessageId: Int) {
        val layout = getAsTextInputLayout(field) ?: return
        layout.error = resourcesUnsafe.getString(errorMessageId)
    }

    fun hideFieldErrorText(field: DocumentField) {
        val layout = getAsTextInputLayout(field) ?: return
        layout.error = null
    }

    override fun hideAllErrors() {
        // Every field goes through getAsTextInputLayout, so unmapped fields, for example all but
        // StatusCardNumber in single-page mode, each log an error.
        DocumentField.values().forEach { hideFieldErrorText(it) }
    }

    /**
     * If both sections are hidden, the screen drops to the status card page and stops there.
     * Otherwise children of the fields container are hidden by comparing their tag with a string
     * resource. Nothing in this method shows them again.
     */
    override fun setSectionsVisible(isDocumentFieldsVisible: Boolean, isVisaSectionVisible: Boolean) {
        if (!isDocumentFieldsVisible && !isVisaSectionVisible) {
            switchToSinglePageView()
            return
        }
        val page = pages[0] as DocumentsPersonalDataPage
        val view = page.getView()
        val fieldsContainer = page.fieldsContainerLayout
        val views = fieldsContainer?.children().orEmpty()

        if (!isDocumentFieldsVisible) {
            val personalDataTag = resourcesUnsafe.getString(R.string.field_personal_tag)
            val documentFieldViews = views.filter { it.tag == personalDataTag }
            documentFieldViews.forEach { it.isVisible = false }
            view?.findViewById<View>(R.id.documentsVisaSectionTitle)?.run { isVisible = false }
        }
        if (!isVisaSectionVisible) {
            val visaDataTag = resourcesUnsafe.getString(R.string.field_visa_tag)
            val visaFieldViews = views.filter { it.tag == visaDataTag }
            visaFieldViews.forEach { it.isVisible = false }
        }
        // Stored only on the non-switching path; setVisaStatus reads it.
        this.isDocumentFieldsVisible = isDocumentFieldsVisible
    }

    /**
     * The chosen date goes back to the presenter; each date picker uses its own fragment tag.
     */
    override fun showBirthdayPicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?) {
        createDatePickerDialog(activityUnsafe, selectedDate, minDate, maxDate) { newBirthday ->
            presenter.onBirthdayChanged(newBirthday)
        }.show(activityUnsafe.fragmentManager, "birthday")
    }

    override fun showDocumentExpirationDatePicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?) {
        createDatePickerDialog(activityUnsafe, selectedDate, minDate, maxDate) { newExpirationDate ->
            presenter.onDocumentExpirationDateChanged(newExpirationDate)
        }.show(activityUnsafe.fragmentManager, "expiration")
    }

    /**
     * Anchored under the gender layout and returns early if it is not mapped; the popup is kept so
     * onDestroyView can dismiss it.
     */
    override fun showGenderPicker(gender: Gender?) {
        val anchor = getAsTextInputLayout(DocumentField.Gender) ?: return
        genderPicker = showGenderPicker(activityUnsafe, anchor) { presenter.onGenderChanged(it) }
    }

    override fun onCountrySelected(country: Country, tag: String) {
        // The tag must match the one the country selection was opened with; any other tag is
        // ignored.
        when (tag) {
            "document_issue_country" -> presenter.onDocumentCountryChanged(country)
            "visa_entry_country" -> presenter.onVisaEntryCountryChanged(country)
            "citizenship" -> presenter.onCitizenshipChanged(country)
        }
    }

    override fun onDocumentTypeSelected(docType: DocTypeTais) {
        presenter.onDocumentTypeChanged(docType)
    }

    override fun onVisaStatusChanged(visaStatus: PassengerVisaStatus) {
        presenter.onVisaStatusChanged(visaStatus)
    }

    override fun showVisaIssueDatePicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?) {
        val tag = "visa_issue_date"
        createDatePickerDialog(activityUnsafe, selectedDate, minDate, maxDate) { newDate ->
            presenter.onVisaIssueDateChanged(newDate)
        }.show(activityUnsafe.fragmentManager, tag)
    }

    override fun showVisaExpireDatePicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?) {
        val tag = "visa_expire_date"
        createDatePickerDialog(activityUnsafe, selectedDate, minDate, maxDate) { newDate ->
            presenter.onVisaExpireDateChanged(newDate)
        }.show(activityUnsafe.fragmentManager, tag)
    }

    override fun switchToPersonalDataTab() {
        // 0 is the personal data tab while both pages exist.
        pager.currentItem = 0
    }

    override fun switchToStatusCardTab() {
        // Index 1 exists only while both pages are present.
        pager.currentItem = 1
    }

    /**
     * Each changes method throws from getTextChanges if its field is not mapped, so they must be
     * called after the field mapping is built.
     */
    override fun lastNameChanges(): Observable<String> = getTextChanges(DocumentField.LastName)

    override fun firstNameChanges(): Observable<String> = getTextChanges(DocumentField.FirstName)

    override fun middleNameChanges(): Observable<String> = getTextChanges(DocumentField.MiddleName)

    override fun documentNumberChanges(): Observable<String> = getTextChanges(DocumentField.DocumentNumber)

    override fun statusCardNumberChanges(): Observable<String> = getTextChanges(DocumentField.StatusCardNumber)

    override fun visaNumberChanges(): Observable<String> = getTextChanges(DocumentField.VisaNumber)

    override fun visaIssuePlaceChanges(): Observable<String> = getTextChanges(DocumentField.VisaIssuePlace)

    override fun visaPlaceOfBirthChanges(): Observable<String> = getTextChanges(DocumentField.VisaPlaceOfBirth)

    /**
     * skipInitialValue drops the text emitted at subscription, and the 400 ms debounce turns a
     * burst of typing such as "Ivan" into one emission 400 ms after the last keystroke. This
     * debounce overload emits on RxJava's computation scheduler, not on the main thread.
     */
    private fun getTextChanges(field: DocumentField): Observable<String> {
        return getAsTextInputLayout(field)?.editText?.textChanges()
                ?.skipInitialValue()
                ?.debounce(400, TimeUnit.MILLISECONDS)
                ?.map { it.toString() }
                ?: throw RuntimeException("unknown document field: $field")

    }

    /**
     * The safe cast returns null both for a missing entry and for a view of another type. The
     * logged message mentions the hint whichever setter called it.
     */
    private fun getAsTextInputLayout(field: DocumentField): TextInputLayout? {
        val textInputLayout = fieldViews[field] as? TextInputLayout
        if (textInputLayout == null) {
            Timber.e("field $field either was not found or is not a TextInputLayout, cannot set hint")
        }
        return textInputLayout
    }

    companion object {

        /**
         * Puts the passenger id under the same key createPresenter reads.
         */
        fun create(passengerId: String): CheckInDocumentsController {
            val args = Bundle(1)
            args.putString("ru.ralvodex.utair.ui.id", passengerId)
            return CheckInDocumentsController(args)
        }
    }
}
