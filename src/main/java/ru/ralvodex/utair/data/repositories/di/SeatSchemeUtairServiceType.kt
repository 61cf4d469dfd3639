/*
 * Kodein key for UtairService, identical in type and tag to CheckInUtairServiceType.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.UtairService

internal class SeatSchemeUtairServiceType : TypeReference<UtairService>()
