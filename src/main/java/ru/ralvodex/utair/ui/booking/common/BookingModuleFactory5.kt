/*
 * Kodein type token that captures String so a binding can name it.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal object BookingModuleFactory5 : TypeReference<String>()
