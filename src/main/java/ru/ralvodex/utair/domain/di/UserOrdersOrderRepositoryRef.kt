/*
 * Runtime type token letting Kodein resolve OrderRepository for UserOrdersInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository

internal class UserOrdersOrderRepositoryRef : TypeReference<OrderRepository> ()
