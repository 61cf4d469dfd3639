/*
 * Another PartialState without data; every reference is the same object.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object OrdersLoading : PartialState()
