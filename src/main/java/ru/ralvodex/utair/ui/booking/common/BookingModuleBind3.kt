/*
 * Captures the ErrorDispatcher type as a Kodein TypeReference for lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.util.ErrorDispatcher

internal class BookingModuleBind3 : TypeReference<ErrorDispatcher>()
