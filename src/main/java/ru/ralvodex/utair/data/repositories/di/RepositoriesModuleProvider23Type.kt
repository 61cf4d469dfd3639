/*
 * Kodein type token for PushNotificationRepositoryImpl; subclassing TypeReference keeps the
 * argument readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.pushnotification.PushNotificationRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider23Type: TypeReference<PushNotificationRepositoryImpl>()
