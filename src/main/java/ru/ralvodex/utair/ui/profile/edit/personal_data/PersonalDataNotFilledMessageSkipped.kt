/*
 * Marker partial state with no data; compares by reference, not value.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class PersonalDataNotFilledMessageSkipped : PartialState()
