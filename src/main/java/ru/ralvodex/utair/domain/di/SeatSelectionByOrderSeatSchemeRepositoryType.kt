/*
 * Type token that resolves SeatSchemeRepository for the per-order seat selection binding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository

internal class SeatSelectionByOrderSeatSchemeRepositoryType
    : TypeReference<SeatSchemeRepository>()
