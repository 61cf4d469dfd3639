/*
 * Builds ProfileAnalyticsAdapterImpl from one Kodein-resolved dependency whose type is inferred
 * from the constructor; the factory returns the concrete class rather than an interface.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.ui.booking.profile.ProfileAnalyticsAdapterImpl

internal object ProfileAnalyticsAdapterFactory : (NoArgBindingKodein) -> ProfileAnalyticsAdapterImpl {
    override fun invoke(kodein: NoArgBindingKodein): ProfileAnalyticsAdapterImpl {
        return ProfileAnalyticsAdapterImpl(
            kodein.instance()
        )
    }
}
