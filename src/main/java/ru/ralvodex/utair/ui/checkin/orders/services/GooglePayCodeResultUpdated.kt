/*
 * Singleton partial state with no payload, so every use shares one instance.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal object GooglePayCodeResultUpdated : PartialState()
