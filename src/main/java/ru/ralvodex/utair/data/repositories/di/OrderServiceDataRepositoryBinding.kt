/*
 * Builds an OrderServiceDataRepositoryImpl for Kodein, resolving the untagged
 * OrderServiceDataAdapter from the binding's container and passing it as the sole constructor
 * argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataRepositoryImpl

internal object OrderServiceDataRepositoryBinding
    : (NoArgBindingKodein) -> OrderServiceDataRepositoryImpl {

    override fun invoke(bindingKodein: NoArgBindingKodein): OrderServiceDataRepositoryImpl {
        return OrderServiceDataRepositoryImpl(with(bindingKodein) {
            kodein.Instance(OrderServiceDataAdapterType(), null)
        })
    }
}
