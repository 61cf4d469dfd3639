/*
 * Gives Kodein a flow event repository that needs no dependencies, so the binding context goes
 * unused.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.data.repositories.main.FlowEventRepositoryImpl

internal object FlowEventRepositoryFactory : (NoArgBindingKodein) -> FlowEventRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): FlowEventRepositoryImpl {
        // Each invoke returns a new instance.
        return FlowEventRepositoryImpl()
    }
}
