/*
 * Sealed base type, so a when over its subclasses can be exhaustive.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

sealed class PartialState
