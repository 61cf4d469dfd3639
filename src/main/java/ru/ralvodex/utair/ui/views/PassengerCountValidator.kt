/*
 * Checks a proposed PassengerCounts against the current one and returns the value to store, or
 * null to keep the old one. A total above nine calls the limit callback, while fewer than one
 * adult or a negative count is refused silently.
 */
package ru.ralvodex.utair.ui.views

import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts

class PassengerCountValidator(
    private val infantsWarningShowAction: () -> Unit,
    private val maxPassengersShowAction: () -> Unit
) {

  fun getValidatedValue(oldValue: PassengerCounts, newValue: PassengerCounts): PassengerCounts? {
    if (newValue.adultCount + newValue.childrenCount + newValue.infantCount > 9) {
      maxPassengersShowAction()
      return null
    }
    if (newValue.adultCount < 1 || newValue.infantCount < 0 || newValue.childrenCount < 0) {
      return null
    }
    if (newValue.infantCount > newValue.adultCount) {
      // Rising infants are refused with a warning; otherwise adults fell, so old (2,0,2) going to
      // (1,0,2) returns (1,0,1).
      return if (oldValue.infantCount < newValue.infantCount) {
        infantsWarningShowAction()
        null
      } else {
        val validValue = newValue.copy(infantCount = newValue.adultCount)
        validValue
      }
    } else {
      return newValue
    }
  }
}
