/*
 * Type token for SeatSchemeRepository, used by the order-free passenger list binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository

internal class SeatSelectPassengerListSeatSchemeRepositoryType
    : TypeReference<SeatSchemeRepository>()
