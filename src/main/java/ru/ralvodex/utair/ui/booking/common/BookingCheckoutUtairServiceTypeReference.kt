/*
 * Kodein type token for the UtairService network client used by checkout operations.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.UtairService

internal class BookingCheckoutUtairServiceTypeReference : TypeReference<UtairService>()
