/*
 * Wires OrderPersistenceImpl into Kodein, constructing a new instance per call with its one
 * dependency taken from the container by type.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistenceImpl

object OrderPersistenceProvider : (NoArgBindingKodein) -> OrderPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): OrderPersistenceImpl {
        return OrderPersistenceImpl(binding.instance())
    }
}
