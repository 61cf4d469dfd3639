/*
 * Extends Kodein's TypeReference with the concrete OrderPassengerRepositoryImpl, which keeps that
 * type past erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.passengers.OrderPassengerRepositoryImpl

internal class OrderPassengerRepositoryImplFactoryTypeReference : TypeReference<OrderPassengerRepositoryImpl>()
