/*
 * Drives the booking flow end to end in Robolectric. A deep-link intent opens BookingFlowActivity
 * on a search, and its flight list, fare, passengers, documents and services screens are Conductor
 * controllers; top reads the last one on the flow's router to tell where the flow stands. The
 * helpers click views, type into suggestion screens, pick rows in pickers and set dates. Each
 * helper waits for the screen to react and lets app time pass before the next step. Other tests
 * call the passenger-list and document validators directly and read results from the booking cache
 * and repositories in the top controller's Kodein container.
 */
package ru.ralvodex.utair.ui.booking

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.ui.profile.rowWith
import ru.ralvodex.utair.ui.profile.shown
import ru.ralvodex.utair.ui.profile.signIn
import ru.ralvodex.utair.ui.booking.flight_list.FlightListController
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.ralvodex.utair.ui.booking.passenger_data_summary.PassengerDataSummaryController
import ru.ralvodex.utair.ui.booking.tariff.TariffSelectController
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.booking.summary.PassengerContacts
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.booking.documents.getRequiredDocumentFields
import ru.ralvodex.utair.ui.booking.documents.toPersonalInfo
import ru.ralvodex.utair.ui.booking.documents.validation.validateBookingPersonalInfo
import ru.ralvodex.utair.ui.booking.passenger_data_summary.validation.PassengerDataListValidationError
import ru.ralvodex.utair.ui.booking.passenger_data_summary.validation.validatePassengerDataList
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.validation.DocumentsValidationError
import android.widget.ListPopupWindow
import android.view.inputmethod.EditorInfo
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.robolectric.Shadows.shadowOf
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository
import ru.ralvodex.utair.ui.booking.documents.DocumentsController
import ru.ralvodex.utair.ui.booking.documents.personal_info.PersonalInfoController
import ru.ralvodex.utair.ui.booking.services.BookingServicesController
import ru.ralvodex.utair.ui.views.UTextInputView
import ru.ralvodex.utair.ui.web_view.WebViewActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h1600dp")
class BuyTicketTest : AppTest() {

    /**
     * Remote-config entries such as booking_mode stay in the shared backend, so they are cleared
     * after every test.
     */
    @After
    fun clearBackend() {
        backend.remoteConfig.entries.clear()
    }

    /**
     * Returns null when the backstack is empty; the cast throws unless the activity is a
     * BaseControllerActivity.
     */
    private fun top(activity: Activity): Controller? =
        BookingSteps.router(activity as BaseControllerActivity).backstack.lastOrNull()?.controller()

    /** Searches MOW-LED [days] ahead from the app's deep link, picks the 07:05 flight and its recommended fare. */
    private fun bookUpToPassengers(days: Long): Activity {
        // LocalDate.toString gives the ISO year-month-day form the deep link takes.
        val date = LocalDate.now().plusDays(days).toString()
        // The list is origin, destination, forward date, the string null for no return, then 1, 0,
        // 0; the round-trip test puts a date in the fourth place instead.
        val intent = BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application,
                listOf("MOW", "LED", date, "null", "1", "0", "0"))
        val activity = Robolectric.buildActivity(BookingFlowActivity::class.java, intent).setup().get()

        AppHost.waitFor("the flight list") { AppHost.screenTexts(activity).any { it.contains("07:05") } }
        // Lets the list settle after its first texts appear, before a row is clicked.
        AppHost.passTime(1_500)
        val flights = shown<RecyclerView>(activity, ru.ralvodex.utair.ui.R.id.recyclerView)!!
        // rowWith finds the laid-out row holding 07:05; !! fails the test if there is none.
        rowWith(flights, "07:05")!!.performClick()

        AppHost.waitFor("the fares") { top(activity) is TariffSelectController && AppHost.screenTexts(activity).any { t -> t.contains("Standard") } }
        // The primary button accepts the fare that the screen has preselected.
        shown<View>(activity, ru.ralvodex.utair.ui.R.id.primaryButton)!!.performClick()

        AppHost.waitFor("the passengers") { top(activity) is PassengerDataSummaryController }
        AppHost.passTime(1_000)
        return activity
    }

    @Test
    fun `a one-way search in async booking mode goes from the flight list through the fare to the passengers`() {
        AppHost.awaitAppInit()
        // The async booking_mode entry must end up as useAsyncBookingPayment in the booking state
        // checked below.
        backend.remoteConfig.entries += mapOf("key" to "booking_mode", "value" to mapOf("mode" to "async"),
                "platforms" to listOf("android"), "version" to 1, "android_min" to 0, "android_max" to 0)
        // Counted before the search, so the check below proves the flow made exactly one
        // availability call.
        val searches = backend.callsTo("booking/availability").size
        val activity = bookUpToPassengers(12)

        val texts = AppHost.screenTexts(activity)
        assertEquals(searches + 1, backend.callsTo("booking/availability").size)
        // The booking state lives in the RxDataCache from the top controller's Kodein container.
        val booking = top(activity)!!.appKodein.instance<RxDataCache<BookingData>>().get()
        assertEquals("07:05", booking.selectedForwardOffer!!.flight.segments.first().departureTime.toLocalTime().toString())
        assertTrue(booking.useAsyncBookingPayment)
        assertTrue(texts.toString(), texts.isNotEmpty())
    }

    @Test
    fun `a departure in late December is dated with its calendar year`() {
        // 30 December 2024 falls in the first week of 2025.
        val shown = org.threeten.bp.LocalDateTime.of(2024, 12, 30, 7, 5).format(DateFormatters.DAY_MONTH_YEAR_HOURS_MINUTES)
        // The printed year must be the day's calendar year, not the week-based year the day falls
        // in.
        assertTrue(shown, shown.endsWith(" 2024, 07:05"))
    }

    /**
     * The last argument of each type is its number pattern between slashes: ten digits for the
     * passport, nine for the foreign one, and for the birth certificate one to four Roman-numeral
     * letters, two Cyrillic capitals and six digits.
     */
    private val passport = DocTypeTais("Russian passport", "ПС", "PS", setOf(PassengerCategory.Adult), false, false, false, "/\\d{10}/")
    /**
     * Unlike the other two types, this one is allowed for every passenger category.
     */
    private val foreignPassport = DocTypeTais("International passport", "ПСП", "PSP", PassengerCategory.values().toSet(), false, true, true, "/\\d{9}/")
    private val birthCertificate = DocTypeTais("Birth certificate", "СР", "SR", setOf(PassengerCategory.Child), false, false, false, "/[IVXLC]{1,4}[А-Я]{2}\\d{6}/")

    /**
     * Gender and country are fixed; only names, birth date, type, number and expiry vary between
     * the cases below.
     */
    private fun data(first: String?, last: String, born: org.threeten.bp.LocalDate, type: DocTypeTais, number: String, expires: org.threeten.bp.LocalDate? = null) =
            Passenger.Data(first, last, null, Gender.Female, Country("RU", "Russia"), born, type, number, null, expires, null)

    @Test
    fun `the passenger list and document checks follow the chosen flight`() {
        AppHost.awaitAppInit()
        val activity = bookUpToPassengers(20)
        val cache = top(activity)!!.appKodein.instance<RxDataCache<BookingData>>()
        val booking = cache.get()
        val departure = booking.selectedForwardOffer!!.flight.segments.first().departureTime.toLocalDate()
        // Ages are set from the departure date given to the validators: 30 years before it makes
        // an adult and 5 a child.
        val adult = Passenger("1", type = PassengerCategory.Adult, data = data("Anna", "Ivanova", departure.minusYears(30), passport, "4510123456"))
        // The two letters after IV are Cyrillic, as the birth certificate pattern requires.
        val child = Passenger("2", type = PassengerCategory.Child, data = data("Olga", "Ivanova", departure.minusYears(5), birthCertificate, "IVАБ123456"))
        val contacts = PassengerContacts("anna@example.com", "+79120001122", false)
        // check keeps only the error of the pair validatePassengerDataList returns; null means the
        // list passed.
        fun check(list: List<Passenger>, c: PassengerContacts = contacts) = validatePassengerDataList(list, c, departure, cache)?.first

        assertEquals(null, check(listOf(adult, child)))
        // A passenger with no data at all gives PassengerDataMissing, while the next case, with
        // data but no first name, returns the Partial error together with that passenger.
        assertEquals(PassengerDataListValidationError.PassengerDataMissing, check(listOf(adult, Passenger("2", type = PassengerCategory.Child))))
        val nameless = child.copy(data = child.data!!.copy(firstName = null))
        assertEquals(PassengerDataListValidationError.PassengerDataMissingPartial to nameless, validatePassengerDataList(listOf(adult, nameless), contacts, departure, cache))
        val youngAdult = adult.copy(data = adult.data!!.copy(birthDate = departure.minusYears(17)))
        // Seventeen years before departure is not adult, so the list has no adult.
        assertEquals(PassengerDataListValidationError.AdultPassengerMissing, check(listOf(youngAdult, child)))
        // The same document number on two passengers counts as a duplicate even with different
        // first names.
        assertEquals(PassengerDataListValidationError.DuplicateDocuments, check(listOf(adult, adult.copy(id = "2", data = adult.data!!.copy(firstName = "Ivan")))))
        // The valid phone has 11 digits after the plus; this one has 16 and fails on length, while
        // the next one has a space and a dash and fails on format.
        assertEquals(PassengerDataListValidationError.WrongPhoneLength, check(listOf(adult), contacts.copy(phone = "+7912000112233445")))
        assertEquals(PassengerDataListValidationError.WrongPhoneFormat, check(listOf(adult), contacts.copy(phone = "+7 912-000")))
        // An email whose domain has no dot fails.
        assertEquals(PassengerDataListValidationError.WrongEmailFormat, check(listOf(adult), contacts.copy(email = "anna@example")))

        // doc checks one passenger's data against the booking selected above.
        fun doc(d: Passenger.Data) = validateBookingPersonalInfo(d, booking)
        assertEquals(DocumentsValidationError.PersonalInfoEmptyLastName, doc(adult.data!!.copy(lastName = "")))
        assertEquals(DocumentsValidationError.PersonalInfoNotValidFirstName, doc(adult.data!!.copy(firstName = "Anna2")))
        // This overload takes the required fields, true, an empty set and the departure directly;
        // with these, a Cyrillic last name gives LatinOnly.
        assertEquals(DocumentsValidationError.LatinOnly, validateBookingPersonalInfo(adult.data!!.toPersonalInfo().copy(lastName = "Иванова"),
                booking.getRequiredDocumentFields(), true, emptySet(), departure))
        // Nine digits fail the ten-digit passport pattern.
        assertEquals(DocumentsValidationError.PersonalInfoNotValidRFPassportNumber, doc(adult.data!!.copy(documentNumber = "451012345")))
        // Seven digits fail the nine-digit pattern even though the expiry is valid.
        assertEquals(DocumentsValidationError.PersonalInfoNotValidRFForeignPassportNumber,
                doc(adult.data!!.copy(docType = foreignPassport, documentNumber = "7512345", documentExpirationDate = departure.plusYears(1))))
        assertEquals(DocumentsValidationError.PersonalInfoNotValidRFBirthCertificateNumber, doc(child.data!!.copy(documentNumber = "IV123456")))
        // A valid foreign passport number without an expiration date is rejected.
        assertEquals(DocumentsValidationError.PersonalInfoEmptyDocumentExpiration, doc(adult.data!!.copy(docType = foreignPassport, documentNumber = "751234567")))
        // Expiry one day before departure fails, while expiry on the departure day itself passes.
        assertEquals(DocumentsValidationError.PersonalInfoNotValidDocumentExpiration,
                doc(adult.data!!.copy(docType = foreignPassport, documentNumber = "751234567", documentExpirationDate = departure.minusDays(1))))
        assertEquals(null, doc(adult.data!!.copy(docType = foreignPassport, documentNumber = "751234567", documentExpirationDate = departure)))
    }

    /**
     * Waits for the view to be shown before clicking, then lets 600 ms pass for the screen to
     * react.
     */
    private fun click(activity: Activity, id: Int) {
        AppHost.waitFor("view $id") { shown<View>(activity, id) != null }
        shown<View>(activity, id)!!.performClick()
        AppHost.passTime(600)
    }

    /** Opens the field's suggestions screen, types [value] and confirms it as the keyboard's Done does. */
    private fun suggest(activity: Activity, fieldId: Int, value: String) {
        click(activity, fieldId)
        AppHost.waitFor("the suggestions") { shown<UTextInputView>(activity, ru.ralvodex.utair.ui.R.id.inputView) != null }
        val input = shown<UTextInputView>(activity, ru.ralvodex.utair.ui.R.id.inputView)!!.inputField
        // setText alone does not confirm; onEditorAction with IME_ACTION_DONE runs the Done
        // handler, and the suggestion screen closing shows the value was taken.
        input.setText(value)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppHost.waitFor("the suggestions to close") { shown<UTextInputView>(activity, ru.ralvodex.utair.ui.R.id.inputView) == null }
        AppHost.passTime(600)
    }

    /** Picks [row] in the picker list that the field opens and confirms it. */
    private fun pick(activity: Activity, fieldId: Int, row: String) {
        click(activity, fieldId)
        // The picker list loads after the field click, so a second passes before the row is looked
        // for.
        AppHost.passTime(1_000)
        AppHost.waitFor("the picker row $row") { shown<View>(activity, ru.ralvodex.utair.ui.R.id.chooseButton) != null &&
                shown<RecyclerView>(activity, ru.ralvodex.utair.ui.R.id.recyclerView)?.let { rowWith(it, row) } != null }
        // Selecting the row only marks it; chooseButton confirms, and the wait after it shows the
        // picker closed.
        rowWith(shown(activity, ru.ralvodex.utair.ui.R.id.recyclerView)!!, row)!!.performClick()
        AppHost.passTime(300)
        shown<View>(activity, ru.ralvodex.utair.ui.R.id.chooseButton)!!.performClick()
        AppHost.waitFor("the picker to close") { shown<View>(activity, ru.ralvodex.utair.ui.R.id.chooseButton) == null }
        AppHost.passTime(600)
    }

    private fun date(activity: Activity, fieldId: Int, tag: String, date: org.threeten.bp.LocalDate) {
        click(activity, fieldId)
        // The dialog is found by the tag the field shows it under; the cast fails if the field
        // opened something else.
        val dialog = activity.fragmentManager.findFragmentByTag(tag) as DatePickerDialog
        // DatePickerDialog months are zero-based, so monthValue 1 to 12 becomes 0 to 11.
        dialog.onDayOfMonthSelected(date.year, date.monthValue - 1, date.dayOfMonth)
        // onDayOfMonthSelected only moves the selection; notifyOnDateListener hands the date to
        // the field's listener before the dialog is dismissed.
        dialog.notifyOnDateListener()
        dialog.dismiss()
        AppHost.passTime(600)
    }

    /** Opens the documents of the first passenger on the passengers screen. */
    private fun openDocuments(activity: Activity) {
        // The first laid-out child that has a click listener is taken as the first passenger row;
        // children without a listener are skipped.
        fun row() = shown<RecyclerView>(activity, ru.ralvodex.utair.ui.R.id.recyclerView)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.hasOnClickListeners() } }
        AppHost.waitFor("the passenger rows") { row() != null }
        row()!!.performClick()
        // Both checks are needed, since the controller can be on top before its lastNameField is
        // shown.
        AppHost.waitFor("the documents") { top(activity) is DocumentsController && shown<View>(activity, ru.ralvodex.utair.ui.R.id.lastNameField) != null }
        AppHost.passTime(800)
    }

    @Test
    fun `a foreign passport takes its issuing country from the country choice`() {
        AppHost.awaitAppInit()
        // Runs the document-type sync first, so the picker lists the synced types, among them the
        // Foreign passport row picked below.
        AppHost.runScheduledJob("job_dict_tais_doc_types_single")
        val activity = bookUpToPassengers(17)
        openDocuments(activity)
        pick(activity, ru.ralvodex.utair.ui.R.id.documentTypeView, "Foreign passport")
        // Counted after the type is picked, so the check below shows that choosing a country sent
        // a new countries request.
        val countries = backend.callsTo("tais/dicts/countries").size

        pick(activity, ru.ralvodex.utair.ui.R.id.documentCountry, "Germany")
        assertTrue(backend.callsTo("tais/dicts/countries").size > countries)
        assertTrue(top(activity) is DocumentsController)
        assertTrue(AppHost.screenTexts(activity).toString(), AppHost.screenTexts(activity).contains("Germany"))
    }

    @Test
    fun `a passenger's documents are filled through the suggestions and pickers, kept in history, and the contacts lead on`() {
        AppHost.awaitAppInit()
        val activity = bookUpToPassengers(15)
        // Dates below are set from the selected flight's departure, so the ages and expiry hold
        // whatever day the search lands on.
        val departure = top(activity)!!.appKodein.instance<RxDataCache<BookingData>>().get().selectedForwardOffer!!.flight.firstSegment.departureTime.toLocalDate()
        openDocuments(activity)

        suggest(activity, ru.ralvodex.utair.ui.R.id.lastNameField, "Ivanova")
        suggest(activity, ru.ralvodex.utair.ui.R.id.firstNameField, "Anna")
        click(activity, ru.ralvodex.utair.ui.R.id.genderView)
        // The gender popup is not in the view tree, so the PersonalInfoController is found among
        // the documents controller's child routers and its private genderPicker is read by
        // reflection.
        val personalInfo = top(activity)!!.childRouters.flatMap { it.backstack }.map { it.controller() }.filterIsInstance<PersonalInfoController>().single()
        val picker = PersonalInfoController::class.java.getDeclaredField("genderPicker").apply { isAccessible = true }.get(personalInfo) as ListPopupWindow
        // performItemClick(1) picks the second item of the popup list.
        picker.performItemClick(1)
        AppHost.passTime(300)
        // Birth 30 years before departure and expiry 3 years after keep both dates valid for the
        // chosen flight.
        date(activity, ru.ralvodex.utair.ui.R.id.birthday, "birthday", departure.minusYears(30))
        pick(activity, ru.ralvodex.utair.ui.R.id.documentTypeView, "International passport")
        date(activity, ru.ralvodex.utair.ui.R.id.documentExpirationDate, "expiration", departure.plusYears(3))
        suggest(activity, ru.ralvodex.utair.ui.R.id.documentNumber, "751234567")
        click(activity, ru.ralvodex.utair.ui.R.id.primaryButton)

        AppHost.waitFor("the passengers again") { top(activity) is PassengerDataSummaryController && AppHost.screenTexts(activity).any { it.contains("Ivanova") } }
        // Saving the documents wrote exactly one entry to the history repository, holding the
        // typed number.
        val history = top(activity)!!.appKodein.instance<DocHistoryRepository>().getAll()
        assertEquals(listOf("751234567"), history.map { it.documentNumber })

        // Phone and email typed through the suggestion screens are stored as field completions and
        // read back below as the most recent values.
        suggest(activity, ru.ralvodex.utair.ui.R.id.phoneView, "+79120001122")
        suggest(activity, ru.ralvodex.utair.ui.R.id.emailView, "anna@example.com")
        click(activity, ru.ralvodex.utair.ui.R.id.primaryButton)
        AppHost.waitFor("the services hub") { top(activity) is BookingServicesController }
        val completions = top(activity)!!.appKodein.instance<FieldCompletionRepository>()
        assertEquals("+79120001122", completions.getMostRecent(FieldCompletion.Category.Phone)?.value)
        assertEquals("anna@example.com", completions.getMostRecent(FieldCompletion.Category.Email)?.value)
        val booking = top(activity)!!.appKodein.instance<RxDataCache<BookingData>>().get()
        assertEquals("anna@example.com", booking.passengerContacts?.email)
        // The draft holds a single passenger, the one whose documents were filled above.
        assertEquals("Ivanova", booking.passengersDraft.single().data?.lastName)
    }

    @Test
    fun `a signed-in user's passenger comes from the profile, and a new document is added to it`() {
        AppHost.awaitAppInit()
        AppHost.runScheduledJob("job_dict_tais_doc_types_single")
        // The booking takes loyalty card numbers of 10, 13 or 16 digits.
        val account = backend.profiles.add(Account("3001234567", "+79995550011", email = "anna.l@mail.example",
                name = "Anna", surname = "Lebedeva", gender = "F", birthday = "1990-04-12T00:00:00",
                documents = mutableListOf(mapOf("type" to "PS", "number" to "4510654321", "name" to "Anna", "surname" to "Lebedeva"))))
        signIn(backend, account)
        val activity = bookUpToPassengers(18)
        AppHost.waitFor("the profile's passenger") { AppHost.screenTexts(activity).contains("4510654321") }
        val texts = AppHost.screenTexts(activity)
        assertTrue(texts.toString(), texts.any { it.contains("Lebedeva") } && texts.contains("anna.l@mail.example"))

        openDocuments(activity)
        val departure = top(activity)!!.appKodein.instance<RxDataCache<BookingData>>().get().selectedForwardOffer!!.flight.firstSegment.departureTime.toLocalDate()
        pick(activity, ru.ralvodex.utair.ui.R.id.documentTypeView, "International passport")
        date(activity, ru.ralvodex.utair.ui.R.id.documentExpirationDate, "expiration", departure.plusYears(3))
        suggest(activity, ru.ralvodex.utair.ui.R.id.documentNumber, "751234599")
        click(activity, ru.ralvodex.utair.ui.R.id.primaryButton)
        // Saving a new document for a profile passenger asks a question in a dialog, and the
        // positive button accepts it.
        AppHost.waitFor("the question") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog)
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        // The new document reaches the backend's account through a PUT to account/profile; the
        // wait ends once the number is there.
        AppHost.waitFor("the profile's new document") { account.documents.any { it["number"] == "751234599" } }
        assertTrue(backend.callsTo("account/profile").any { it.method == "PUT" })
        // The profile keeps its passport and gains the new document.
        assertEquals(setOf("4510654321", "751234599"), account.documents.map { it["number"] }.toSet())
    }

    @Test
    fun `saved passengers fill the documents, and one can be deleted from the history`() {
        AppHost.awaitAppInit()
        val history = AppHost.application.kodein.instance<DocHistoryRepository>()
        // Builds a history entry with a fixed birth date and the ПС code that the passport type
        // above uses.
        fun saved(number: String, first: String, last: String) = ru.ralvodex.utair.domain.models.documenthistory.DocHistoryPassenger(
                number, first, last, null, Gender.Female, Country("RU", "Russia"), org.threeten.bp.LocalDateTime.of(1985, 3, 2, 0, 0),
                "ПС", null, null, null, true)
        history.put(saved("4510111111", "Olga", "Petrova"))
        history.put(saved("4510222222", "Irina", "Sidorova"))
        val activity = bookUpToPassengers(19)
        openDocuments(activity)
        click(activity, ru.ralvodex.utair.R.id.selectFromHistoryView)
        AppHost.waitFor("the saved passengers") { AppHost.screenTexts(activity).containsAll(listOf("Olga Petrova", "Irina Sidorova")) }
        AppHost.passTime(1_000)

        val list = shown<RecyclerView>(activity, ru.ralvodex.utair.ui.R.id.recyclerView)!!
        // The delete button inside the first saved passenger's row removes only that passenger.
        rowWith(list, "Olga Petrova")!!.findViewById<View>(ru.utair.android.R.id.buttonDelete).performClick()
        AppHost.waitFor("the deletion") { !AppHost.screenTexts(activity).contains("Olga Petrova") }
        // Deletion also removes the entry from the repository, leaving the second number alone.
        assertEquals(listOf("4510222222"), history.getAll().map { it.documentNumber })

        // Clicking the remaining row fills the documents from it and returns to
        // DocumentsController.
        rowWith(list, "Irina Sidorova")!!.performClick()
        AppHost.waitFor("the filled documents") { top(activity) is DocumentsController && AppHost.screenTexts(activity).containsAll(listOf("Sidorova", "4510222222")) }
    }

    @Test
    fun `the passengers screen refuses to go on without data and opens the consent`() {
        AppHost.awaitAppInit()
        val activity = bookUpToPassengers(16)
        // Going on with no passenger data keeps the passengers screen on top and shows the
        // missing-data message.
        click(activity, ru.ralvodex.utair.ui.R.id.primaryButton)
        val missing = activity.getString(ru.ralvodex.utair.ui.R.string.passenger_data_validation_error_missing_data)
        AppHost.waitFor("the error") { AppHost.screenTexts(activity).contains(missing) }
        assertTrue(top(activity) is PassengerDataSummaryController)

        click(activity, ru.ralvodex.utair.ui.R.id.personalDataConsent)
        // The consent link opens WebViewActivity.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun `a round trip picks its fare, then a return that leaves at least an hour after the forward arrival`() {
        AppHost.awaitAppInit()
        // Passing the same date in the return place makes a round trip with both legs on one day.
        val date = LocalDate.now().plusDays(9).toString()
        val intent = BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application,
                listOf("KZN", "OVB", date, date, "1", "0", "0"))
        // Counted before the activity starts, so the final check shows that one availability call
        // served both directions.
        val searches = backend.callsTo("booking/availability").size
        val activity = Robolectric.buildActivity(BookingFlowActivity::class.java, intent).setup().get()
        AppHost.waitFor("the forward list") { AppHost.screenTexts(activity).any { it.contains("07:05") } }
        AppHost.passTime(1_500)
        rowWith(shown(activity, ru.ralvodex.utair.ui.R.id.recyclerView)!!, "07:05")!!.performClick()
        AppHost.waitFor("the fares") { top(activity) is TariffSelectController && AppHost.screenTexts(activity).any { t -> t.contains("Standard") } }
        click(activity, ru.ralvodex.utair.ui.R.id.primaryButton)

        // KZN-OVB takes 294 minutes: the 07:05 flight lands at 11:59.
        AppHost.waitFor("the return list") { (top(activity) as? FlightListController)?.args?.getBoolean("ru.ralvodex.utair.ui.is_forward_dir", true) == false &&
                AppHost.screenTexts(activity).any { it.contains("19:15") } }
        AppHost.passTime(1_500)
        // Clicks a return row that must be refused, waits for its message and checks that the flow
        // stays on the flight list.
        fun refused(time: String, message: Int) {
            // The list takes one click a second, by the wall clock.
            Thread.sleep(1_100)
            rowWith(shown(activity, ru.ralvodex.utair.ui.R.id.recyclerView)!!, time)!!.performClick()
            AppHost.waitFor("the message for $time") { AppHost.screenTexts(activity).contains(activity.getString(message)) }
            assertTrue(top(activity) is FlightListController)
        }
        // 07:05 leaves before the forward flight lands at 11:59.
        refused("07:05", ru.ralvodex.utair.ui.R.string.flight_list_error_return_departure_before_forward_arrival)
        // 12:40 leaves 41 minutes after the 11:59 landing, under the hour required.
        refused("12:40", ru.ralvodex.utair.ui.R.string.flight_list_error_small_time_between_flights)

        Thread.sleep(1_100)
        // 19:15 leaves 7 hours 16 minutes after landing and is accepted.
        rowWith(shown(activity, ru.ralvodex.utair.ui.R.id.recyclerView)!!, "19:15")!!.performClick()
        AppHost.waitFor("the return fares") { top(activity) is TariffSelectController && AppHost.screenTexts(activity).any { t -> t.contains("Standard") } }
        click(activity, ru.ralvodex.utair.ui.R.id.primaryButton)
        AppHost.waitFor("the passengers") { top(activity) is PassengerDataSummaryController }
        val booking = top(activity)!!.appKodein.instance<RxDataCache<BookingData>>().get()
        // The return leg departs from OVB, the forward destination.
        assertEquals("OVB", booking.selectedReturnOffer!!.flight.firstSegment.departurePortCode)
        assertEquals(searches + 1, backend.callsTo("booking/availability").size)
    }
}
