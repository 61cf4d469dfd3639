package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.services.ServicesDataToDomainAdapter

/**
 * Kodein type token that captures ServicesDataToDomainAdapter for Kodein bindings and lookups.
 */
internal object BookingModuleProvider1 : TypeReference<ServicesDataToDomainAdapter>()
