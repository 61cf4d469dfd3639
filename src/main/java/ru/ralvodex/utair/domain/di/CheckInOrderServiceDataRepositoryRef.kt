/*
 * Runtime type token letting Kodein resolve OrderServiceDataRepository for
 * CheckInInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.OrderServiceDataRepository

internal class CheckInOrderServiceDataRepositoryRef : TypeReference<OrderServiceDataRepository> ()
