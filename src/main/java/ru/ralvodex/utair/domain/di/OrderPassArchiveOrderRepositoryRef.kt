/*
 * Runtime type token letting Kodein resolve OrderRepository for OrderPassArchiveInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository

internal class OrderPassArchiveOrderRepositoryRef : TypeReference<OrderRepository> ()
