/*
 * Type token for UtairService, the first dependency of the push notification repository.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.UtairService

internal class PushNotificationRepositoryBindingUtairServiceType : TypeReference<UtairService>() {
}
