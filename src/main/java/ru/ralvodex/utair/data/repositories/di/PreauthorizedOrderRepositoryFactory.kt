/*
 * Creates the preauthorized order repository for Kodein with the preauthorized order persistence
 * it stores through.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.orders.PreauthorizedOrderRepositoryImpl

internal object PreauthorizedOrderRepositoryFactory: (NoArgBindingKodein) -> PreauthorizedOrderRepositoryImpl{
    override fun invoke(bindingKodein: NoArgBindingKodein): PreauthorizedOrderRepositoryImpl {
        // The persistence is looked up by the type of preauthOrderPersistence, so that type must
        // already be bound in the container.
        return PreauthorizedOrderRepositoryImpl(
                preauthOrderPersistence = bindingKodein.kodein.instance()
        )
    }
}
