/*
 * Type token that describes PaymentPostProcessOrderRepository to Kodein through a TypeReference
 * subclass, for by-type lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository

internal class OrderRepositoryBindingPaymentPostProcessOrderRepository : TypeReference<PaymentPostProcessOrderRepository>()
