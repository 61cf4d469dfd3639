package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.models.services.DefaultOrderServiceDataAdapter

/**
 * Kodein type token that captures DefaultOrderServiceDataAdapter for Kodein bindings and lookups.
 */
internal object BookingModuleProvider16 : TypeReference<DefaultOrderServiceDataAdapter>()
