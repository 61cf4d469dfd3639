package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

/**
 * BookingModuleLambda33Result is declared in this package, so it needs no import.
 */
internal object BookingModuleProvider17 : TypeReference<BookingModuleLambda33Result>()
