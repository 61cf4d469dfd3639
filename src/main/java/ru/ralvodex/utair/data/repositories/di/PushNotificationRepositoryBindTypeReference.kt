/*
 * Subclasses Kodein's TypeReference so that PushNotificationRepository survives erasure as a type
 * that can be read.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.pushnotification.PushNotificationRepository

internal class PushNotificationRepositoryBindTypeReference : TypeReference<PushNotificationRepository>()
