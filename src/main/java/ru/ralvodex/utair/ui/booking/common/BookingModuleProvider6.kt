/*
 * Kodein type token that captures TariffSelectTransformer for bindings and lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.transformers.TariffSelectTransformer

internal object BookingModuleProvider6 : TypeReference<TariffSelectTransformer>()
