/*
 * Lists the flow kinds that OldAppFlowTypes checks against.
 */
package ru.ralvodex.utair.domain.models.main

enum class AppFlowType {
    Order,
    CheckIn,
    Booking,
    BoardingPass,
    Push
}
