/*
 * A second Kodein type token for String, separate from BookingModuleFactory5.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal object BookingModuleFactory9 : TypeReference<String>()
