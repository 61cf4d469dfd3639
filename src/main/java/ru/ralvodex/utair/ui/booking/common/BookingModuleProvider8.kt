/*
 * Kodein type token that captures BookingServicesTransformer for bindings and lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.transformers.BookingServicesTransformer

internal object BookingModuleProvider8 : TypeReference<BookingServicesTransformer>()
