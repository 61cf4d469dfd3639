/*
 * Partial state marking order creation as running; it holds no data.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal class OrderCreateInProgress : PartialState()
