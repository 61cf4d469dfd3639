/*
 * Kodein type token that captures BaggageSelectionDisplayableDataTransformer, so bindings and
 * lookups can name that transformer type.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.services.baggage.displayabletransformer.BaggageSelectionDisplayableDataTransformer

internal object BookingModuleProvider9 : TypeReference<BaggageSelectionDisplayableDataTransformer>()
