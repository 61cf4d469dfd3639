/*
 * Builds PushNotificationRepositoryImpl from the UtairService and the UserProfilePersistence. Each
 * is resolved untagged through its own type token when Kodein invokes this no-argument binding.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.pushnotification.PushNotificationRepositoryImpl

internal class PushNotificationRepositoryBinding : (NoArgBindingKodein) -> PushNotificationRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): PushNotificationRepositoryImpl {
        // The argument order matches the constructor, with the service first and the profile
        // persistence second.
        return PushNotificationRepositoryImpl(kodein.kodein.Instance(PushNotificationRepositoryBindingUtairServiceType(), null), kodein.kodein.Instance(PushNotificationRepositoryBindingUserProfilePersistenceType(), null))
    }

}
