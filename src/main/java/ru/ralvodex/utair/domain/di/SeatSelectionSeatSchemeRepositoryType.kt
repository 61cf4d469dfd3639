/*
 * Type token that resolves SeatSchemeRepository for the order-free seat selection binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository

internal class SeatSelectionSeatSchemeRepositoryType
    : TypeReference<SeatSchemeRepository>()
