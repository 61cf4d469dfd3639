/*
 * Type token that resolves the SeatSchemeRepository instance for the per-order passenger list
 * binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository

internal class SeatSelectPassengerListByOrderSeatSchemeRepositoryType
    : TypeReference<SeatSchemeRepository>()
