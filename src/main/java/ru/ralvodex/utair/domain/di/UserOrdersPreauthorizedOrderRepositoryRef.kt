/*
 * Runtime type token letting Kodein resolve PreauthorizedOrderRepository for
 * UserOrdersInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.orders.PreauthorizedOrderRepository

internal class UserOrdersPreauthorizedOrderRepositoryRef : TypeReference<PreauthorizedOrderRepository> ()
