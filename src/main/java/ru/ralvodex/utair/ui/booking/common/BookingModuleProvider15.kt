package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.services.DefaultServiceAnalyticsAdapter

/**
 * Kodein type token that captures DefaultServiceAnalyticsAdapter for Kodein bindings and lookups.
 */
internal object BookingModuleProvider15 : TypeReference<DefaultServiceAnalyticsAdapter>()
