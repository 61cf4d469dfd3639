/*
 * Kodein key for the untagged UtairService used by CheckInRepositoryBinding.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.UtairService

internal class CheckInUtairServiceType : TypeReference<UtairService>()
