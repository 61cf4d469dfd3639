/*
 * Backs the passenger personal-info and travel-document form, acting as the passive view half of
 * an MVP pair with PersonalInfoPresenter. Every tap on a field is forwarded to the presenter,
 * which answers by calling the setters below to fill text, toggle enabled state, switch hints
 * between required and optional, and show or hide the country and expiration rows. Values chosen
 * in date dialogs, the gender popup, or the country, document-type and suggestion screens come
 * back through the presenter's on…Changed methods. The presenter is created with a router built
 * from the parent controller, so this controller must sit inside a parent before createPresenter
 * runs.
 */
package ru.ralvodex.utair.ui.booking.documents.personal_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListPopupWindow
import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance
import org.threeten.bp.LocalDate
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.country_select.CountrySelectionTarget
import ru.ralvodex.utair.ui.document_types.DocumentTypeSelectionTarget
import ru.ralvodex.utair.ui.mvp.BaseMvpController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.suggestions.SuggestionSelectionTarget
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.showGenderPicker
import ru.ralvodex.utair.ui.util.stealFocus
import ru.ralvodex.utair.ui.views.USelectorView

class PersonalInfoController(args: Bundle) : BaseMvpController<PersonalInfoMvp.View, PersonalInfoPresenter>(args),
  PersonalInfoMvp.View,
  CountrySelectionTarget,
  DocumentTypeSelectionTarget,
  SuggestionSelectionTarget {

  init {
    // With RETAIN_DETACH, Conductor keeps the view hierarchy when this controller is detached
    // instead of releasing it on detach.
    retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
  }

  override fun createPresenter(): PersonalInfoPresenter {
    // The `!!` throws if there is no parent controller. Passing `this` lets the router reach this
    // controller, which implements the selection-target interfaces that carry picked countries,
    // document types and suggestions back.
    val router = PersonalInfoRouter(
      parentController!!.router,
      this
    )
    val schedulers: AppSchedulers = appKodein.instance()
    return PersonalInfoPresenter(
      router,
      schedulers
    )
  }
  override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
    // The layout comes from the ru.utair.android R class, not the module's own R.
    return inflater.inflate(ru.utair.android.R.layout.content_personal_info, container, false)
  }

  override fun initializeView(rootView: View) {
    rootView.findViewById<View>(R.id.personalInfoLayout).stealFocus()
    birthday.setOnClickListener { presenter.onBirthdayClicked() }
    genderView.setOnClickListener { presenter.onGenderClicked() }
    // Only the document-type and country taps are debounced, so a quick double tap on them yields
    // one presenter call; the other fields forward every click.
    documentTypeView.setDebouncingOnClickListener { presenter.onDocumentTypeClicked() }
    documentCountry.setDebouncingOnClickListener { presenter.onDocumentCountryClicked() }
    documentExpirationDate.setOnClickListener { presenter.onDocumentExpirationDateClicked() }
    lastNameField.setOnClickListener { presenter.onLastNameClicked() }
    firstNameField.setOnClickListener { presenter.onFirstNameClicked() }
    middleNameField.setOnClickListener { presenter.onMiddleNameClicked() }
    documentNumber.setOnClickListener { presenter.onDocumentNumberClicked() }
  }

  private val firstNameField: USelectorView by BindView(R.id.firstNameField)
  private val lastNameField: USelectorView by BindView(R.id.lastNameField)
  private val middleNameField: USelectorView by BindView(R.id.middleNameField)

  private val birthday: USelectorView by BindView(R.id.birthday)
  private val genderView: USelectorView by BindView(R.id.genderView)

  private val documentTypeView: USelectorView by BindView(R.id.documentTypeView)
  private val documentCountry: USelectorView by BindView(R.id.documentCountry)
  private val documentExpirationDate: USelectorView by BindView(R.id.documentExpirationDate)
  private val documentNumber: USelectorView by BindView(R.id.documentNumber)

  /**
   * Holds the last gender popup so onDestroyView can dismiss it if it is still open when the view
   * goes away.
   */
  private var genderPicker: ListPopupWindow? = null

  override fun onDestroyView(view: View) {
    super.onDestroyView(view)
    // The reference is cleared only when the popup was showing; otherwise it stays until the next
    // showGenderPicker call overwrites it.
    genderPicker?.let {
      if (it.isShowing) {
        it.dismiss()
        genderPicker = null
      }
    }
  }


  override fun showBirthdayPicker(selectedDate: LocalDate, minDate: LocalDate, maxDate: LocalDate) {
    // The chosen date goes only to the presenter; the field text changes when the presenter calls
    // setBirthDate, not here.
    val dpd = createDatePickerDialog(activityUnsafe, selectedDate, minDate, maxDate) { selected ->
      presenter.onBirthdayChanged(selected)
    }
    // The dialog is shown through the activity's framework fragmentManager under the tag
    // "birthday"; the expiration picker uses "expiration".
    dpd.show(activityUnsafe.fragmentManager, "birthday")
  }


  override fun showDocumentExpirationDatePicker(selectedDate: LocalDate, minDate: LocalDate, maxDate: LocalDate) {
    val dpd = createDatePickerDialog(activityUnsafe, selectedDate, minDate, maxDate) { selected ->
      presenter.onDocumentExpirationDateChanged(selected)
    }
    dpd.show(activityUnsafe.fragmentManager, "expiration")
  }

  override fun setDocumentCountryVisible(visible: Boolean) {
    documentCountry.setVisible(visible)
  }

  override fun setDocumentExpirationDateVisible(visible: Boolean) {
    documentExpirationDate.setVisible(visible)
  }

  override fun setFirstName(firstName: String?) {
    firstNameField.text = firstName
  }

  override fun setLastName(lastName: String?) {
    lastNameField.text = lastName
  }

  override fun setMiddleName(middleName: String?) {
    middleNameField.text = middleName
  }

  override fun setBirthDate(date: LocalDate?) {
    // A null date clears the field; otherwise it is formatted with DAY_MONTH_YEAR.
    birthday.text = date?.format(DateFormatters.DAY_MONTH_YEAR)
  }

  override fun setGender(gender: Gender?) {
    genderView.text =
      if (gender != null) {
        // Only Gender.Male gets the male string; any other non-null value shows the female string.
        activityUnsafe.getString(if (gender == Gender.Male) ru.utair.android.R.string.document_gender_male else ru.utair.android.R.string.document_gender_female)
      } else {
        null
      }
  }

  override fun setDocumentTypeName(name: String?) {
    documentTypeView.text = name
  }

  override fun showGenderPicker(gender: Gender?) {
    // The popup is anchored to genderView and stored so it can be dismissed later; the selected
    // value is reported to the presenter.
    genderPicker = showGenderPicker(activityUnsafe, genderView) { selected ->
      presenter.onGenderChanged(selected)
    }
  }


  override fun setDocumentCountryName(name: String?) {
    documentCountry.text = name
  }

  override fun setDocumentExpirationDate(date: LocalDate?) {
    documentExpirationDate.text = date?.format(DateFormatters.DAY_MONTH_YEAR)
  }

  override fun setDocumentNumber(number: String?) {
    documentNumber.text = number
  }

  override fun setFirstNameEnabled(enabled: Boolean) {
    firstNameField.isEnabled = enabled
  }

  override fun setLastNameEnabled(enabled: Boolean) {
    lastNameField.isEnabled = enabled
  }

  override fun setMiddleNameEnabled(enabled: Boolean) {
    middleNameField.isEnabled = enabled
  }

  override fun setBirthdayEnabled(enabled: Boolean) {
    birthday.isEnabled = enabled
  }

  override fun setGenderEnabled(enabled: Boolean) {
    genderView.isEnabled = enabled
  }

  override fun setDocumentTypeEnabled(enabled: Boolean) {
    documentTypeView.isEnabled = enabled
  }

  override fun setDocumentCountryEnabled(enabled: Boolean) {
    documentCountry.isEnabled = enabled
  }

  override fun setDocumentExpirationDateEnabled(enabled: Boolean) {
    documentExpirationDate.isEnabled = enabled
  }

  override fun setDocumentNumberEnabled(enabled: Boolean) {
    documentNumber.isEnabled = enabled
  }

  override fun showMiddleNameRequired(required: Boolean) {
    // The required and optional hints come from two different R classes; for example,
    // showMiddleNameRequired(false) sets the not-required hint on the middle-name field.
    val str = if (required) ru.utair.android.R.string.document_hint_middle_name else ru.ralvodex.utair.ui.R.string.document_hint_middle_name_not_required
    middleNameField.hint = activityUnsafe.getString(str)
  }

  override fun showBirthDateRequired(required: Boolean) {
    // Same pattern as the middle-name hint, with both strings taken from ru.ralvodex.utair.ui.R.
    val str = if (required) ru.ralvodex.utair.ui.R.string.document_hint_birthday else ru.ralvodex.utair.ui.R.string.document_hint_birthday_not_required
    birthday.hint = activityUnsafe.getString(str)
  }

  override fun showGenderRequired(required: Boolean) {
    val str = if (required) ru.ralvodex.utair.ui.R.string.document_hint_gender else ru.ralvodex.utair.ui.R.string.document_hint_gender_not_required
    genderView.hint = activityUnsafe.getString(str)
  }

  override fun showDocumentRequired(required: Boolean) {
    val str = if (required) ru.ralvodex.utair.ui.R.string.document_hint_document_type else ru.ralvodex.utair.ui.R.string.document_hint_document_type_not_required
    documentTypeView.hint = activityUnsafe.getString(str)
  }

  override fun showDocumentNumberRequired(required: Boolean) {
    // The required document-number hint uses ru.utair.android.R, while the optional one uses
    // ru.ralvodex.utair.ui.R.
    val str = if (required) ru.utair.android.R.string.document_hint_document_number else ru.ralvodex.utair.ui.R.string.document_hint_document_number_not_required
    documentNumber.hint = activityUnsafe.getString(str)
  }

  override fun onCountrySelected(country: Country, tag: String) {
    // Only the "document_issue_country" tag is acted on; a country delivered with any other tag is
    // silently ignored.
    when (tag) {
      "document_issue_country" -> presenter.onDocumentCountryChanged(country)
    }
  }

  override fun onDocumentTypeSelected(docType: DocTypeTais) {
    // The chosen type goes straight to the presenter, which decides whether the country and
    // expiration rows apply.
    presenter.onDocumentTypeChanged(docType)
  }

  override fun onCompletionSelected(completion: FieldCompletion) {
    // The suggestion's category decides which name or number field receives completion.value,
    // which is passed on unchanged.
    when (completion.category) {
      FieldCompletion.Category.PersonalInfoLastName -> {
        presenter.onLastNameChanged(completion.value)
      }

      FieldCompletion.Category.PersonalInfoFirstName -> {
        presenter.onFirstNameChanged(completion.value)
      }

      FieldCompletion.Category.PersonalInfoMiddleName -> {
        presenter.onMiddleNameChanged(completion.value)
      }

      FieldCompletion.Category.PersonalInfoDocumentNumber -> {
        presenter.onDocumentNumberChanged(completion.value)
      }

      else -> throw RuntimeException("invalid completion category")
    }
  }
}
