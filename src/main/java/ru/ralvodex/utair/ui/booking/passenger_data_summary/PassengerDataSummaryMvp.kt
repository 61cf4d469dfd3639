/*
 * Defines the contract between the passenger summary screen and its presenter. The view renders a
 * PassengersSummaryPM and shows validation errors, optionally tied to a passenger. The router
 * leaves this screen for booking services, the personal data consent, one passenger's data by id,
 * or a field completion list seeded with the current value.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.booking.passenger_data_summary.models.PassengersSummaryPM
import ru.ralvodex.utair.ui.booking.passenger_data_summary.validation.PassengerDataListValidationError
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface PassengerDataSummaryMvp {

    interface View : MvpLceView<PassengersSummaryPM> {
        fun showValidationError(
            error: PassengerDataListValidationError,
            contactOrPassenger: Passenger?
        )
    }

    interface Router : BaseRouter {
        fun openBookingServicesScreen()
        fun openPersonalDataConsent()
        fun openPassengerDataScreen(passengerId: String)
        fun openCompletionScreen(category: FieldCompletion.Category, currentValue: String?)
    }
}
