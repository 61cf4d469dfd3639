/*
 * Type token that lets Kodein resolve PaymentPostProcessOrderRepository by its full generic type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository

internal class PaymentPostProcessOrderRepositoryType : TypeReference<PaymentPostProcessOrderRepository>() {
}
