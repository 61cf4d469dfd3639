/*
 * Captures the ErrorDetailsExtractor type as a Kodein TypeReference for lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

internal class BookingModuleBind4 : TypeReference<ErrorDetailsExtractor>()
