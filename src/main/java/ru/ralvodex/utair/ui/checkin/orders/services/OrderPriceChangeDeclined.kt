/*
 * Partial state recording that a changed order price was declined.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal class OrderPriceChangeDeclined : PartialState()
