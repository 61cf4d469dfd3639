/*
 * Creates the payment post-process order repository for Kodein, resolving its single constructor
 * dependency from the container.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.orders.PaymentPostProcessOrderRepositoryImpl

internal object PaymentPostProcessOrderRepositoryFactory : (NoArgBindingKodein) -> PaymentPostProcessOrderRepositoryImpl{
    override fun invoke(bindingKodein: NoArgBindingKodein): PaymentPostProcessOrderRepositoryImpl {
        // The argument is positional, so its type is fixed by the constructor's first parameter.
        return PaymentPostProcessOrderRepositoryImpl(bindingKodein.kodein.instance())
    }
}
