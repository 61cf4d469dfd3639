package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.profile.ProfileAnalyticsAdapterImpl

/**
 * Kodein type token that captures the concrete ProfileAnalyticsAdapterImpl class for bindings and
 * lookups.
 */
internal object BookingModuleProvider14 : TypeReference<ProfileAnalyticsAdapterImpl>()
