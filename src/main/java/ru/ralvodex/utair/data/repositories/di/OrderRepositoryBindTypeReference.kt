/*
 * Captures OrderRepository as a runtime type through a Kodein TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.orders.OrderRepository

internal class OrderRepositoryBindTypeReference : TypeReference<OrderRepository>()
