/*
 * Subclasses Kodein's TypeReference so that OrderServiceDataRepository can be read as a runtime
 * type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.checkin.OrderServiceDataRepository

internal class OrderServiceDataRepositoryBindTypeReference : TypeReference<OrderServiceDataRepository>()
