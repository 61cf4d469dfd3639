/*
 * Kodein type token that captures BookingErrorDispatcher for bindings and lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.mvp.BookingErrorDispatcher

internal object BookingModuleRefSingleton1 : TypeReference<BookingErrorDispatcher>()
