/*
 * Kodein type token that captures FlightListTransformer for bindings and lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.transformers.FlightListTransformer

internal object BookingModuleProvider7 : TypeReference<FlightListTransformer>()
