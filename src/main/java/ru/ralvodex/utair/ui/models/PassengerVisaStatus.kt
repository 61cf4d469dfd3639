/*
 * Lists the visa situations a passenger can choose, each with the string resource that labels it
 * in the visa selector.
 */
package ru.ralvodex.utair.ui.models

import ru.ralvodex.utair.ui.R

enum class PassengerVisaStatus (val descriptionRes: Int) {
  HasVisa(R.string.visa_info_selector_has_visa),
  ResidentVisaNotRequired(R.string.visa_info_selector_resident_visa_not_required),
  NotResidentVisaNotRequired(R.string.visa_info_selector_not_resident_visa_not_required)
}
