/*
 * Extends Kodein's TypeReference so that PaymentPostProcessOrderRepository is kept as a generic
 * type that can be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository

internal class PaymentPostProcessOrderRepositoryBindTypeReference : TypeReference<PaymentPostProcessOrderRepository>()
