/*
 * Runtime type token letting Kodein resolve PaymentPostProcessOrderRepository, passed as
 * postProcessOrderRepository to UserOrdersInteractorImpl.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository

internal class UserOrdersPaymentPostProcessOrderRepositoryRef : TypeReference<PaymentPostProcessOrderRepository> ()
