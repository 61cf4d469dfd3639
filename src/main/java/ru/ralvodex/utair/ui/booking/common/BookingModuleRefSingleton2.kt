/*
 * Kodein type token that captures DefaultErrorDetailsExtractor for bindings and lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor

internal object BookingModuleRefSingleton2 : TypeReference<DefaultErrorDetailsExtractor>()
