/*
 * Supplies String as a Kodein TypeReference type token.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal class BookingModuleFactory17 : TypeReference<String>()
