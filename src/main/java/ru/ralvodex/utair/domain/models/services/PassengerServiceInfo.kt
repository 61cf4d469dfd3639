/*
 * Passenger name and chosen services; fullName puts the surname first, e.g. "Doe Ann".
 */
package ru.ralvodex.utair.domain.models.services

data class PassengerServiceInfo(
    val serviceApplicabilityId: String,
    val firstName: String,
    val lastName: String,
    val selectedServices: List<SelectedService>
) {
    val fullName: String get() = "$lastName $firstName"
}
