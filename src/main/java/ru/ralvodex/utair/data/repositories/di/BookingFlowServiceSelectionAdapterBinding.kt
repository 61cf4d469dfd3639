/*
 * Builds a BookingFlowServiceSelectionAdapter from two dependencies that Kodein resolves by type.
 * The object is itself the provider function, so Kodein calls invoke each time this binding has to
 * produce an adapter.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.services.BookingFlowServiceSelectionAdapter

internal object BookingFlowServiceSelectionAdapterBinding : (NoArgBindingKodein) -> BookingFlowServiceSelectionAdapter {
    override fun invoke(kodein: NoArgBindingKodein): BookingFlowServiceSelectionAdapter {
        return BookingFlowServiceSelectionAdapter(
                utairService = kodein.instance(),
                dataCache = kodein.instance()
        )
    }
}
