/*
 * Stateless Kodein factory that builds a new PreauthorizedOrderPersistenceImpl on every call and
 * resolves its single argument from the container.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.orders.PreauthorizedOrderPersistenceImpl

object PreauthorizedOrderPersistenceProvider : (NoArgBindingKodein) -> PreauthorizedOrderPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): PreauthorizedOrderPersistenceImpl {
        return PreauthorizedOrderPersistenceImpl(binding.instance())
    }
}
