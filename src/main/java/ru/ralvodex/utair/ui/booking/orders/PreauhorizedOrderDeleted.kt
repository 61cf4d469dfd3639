/*
 * A PartialState with no data, matched by identity since it has no fields.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object PreauhorizedOrderDeleted : PartialState()
