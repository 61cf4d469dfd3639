/*
 * Names the order-type group whose expanded state the reducer toggles.
 */
package ru.ralvodex.utair.debugmodule_booking_data

internal data class GroupExpandChanged(val orderType: String) : PartialState()
