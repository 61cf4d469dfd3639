package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

/**
 * Kodein type token that captures String, distinct from the other String tokens.
 */
internal object BookingModuleMultiton1 : TypeReference<String>()
