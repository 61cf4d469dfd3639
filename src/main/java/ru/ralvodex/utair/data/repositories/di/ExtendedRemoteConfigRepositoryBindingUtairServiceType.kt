/*
 * Type token for UtairService, the first dependency resolved by the remote config repository
 * binding.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.UtairService

internal class ExtendedRemoteConfigRepositoryBindingUtairServiceType : TypeReference<UtairService>() {
}
