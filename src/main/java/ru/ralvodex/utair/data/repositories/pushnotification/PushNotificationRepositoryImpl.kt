/*
 * Subscribes a push token to the given notification types on the server, using the locally stored
 * profile's status card number as the subscription key. The network request is built only after
 * the profile lookup emits once, and it is chained into the same Completable.
 */
package ru.ralvodex.utair.data.repositories.pushnotification

import io.reactivex.Completable
import ru.ralvodex.utair.data.db.persistense.profile.UserProfilePersistence
import ru.ralvodex.utair.data.mappers.pushnotification.extractString
import ru.ralvodex.utair.domain.models.pushnotification.SubscriptionType
import ru.ralvodex.utair.domain.models.pushnotification.UserIdType
import ru.ralvodex.utair.domain.repositories.pushnotification.PushNotificationRepository
import ru.ralvodex.utair.network.models.pushnotification.NotificationSubscriptionParams
import ru.ralvodex.utair.network.services.UtairService

class PushNotificationRepositoryImpl(
    private val utairService: UtairService,
    private val profilePersistence: UserProfilePersistence
) : PushNotificationRepository {

    override fun subscribeToNotification(
        pushToken: String?,
        subscriptions: List<SubscriptionType>,
        userIdType: UserIdType,
        userId: String
    ): Completable {
        // Only the first emission of the live profile query is used; if that stream completes
        // without emitting, firstOrError fails the Completable and no request is sent. An empty
        // profile (toNullable giving null) still sends the request, with a null key. keyType
        // always comes from userIdType, and userId itself is used only for the lookup, not sent.
        return profilePersistence
            .selectByIdLive(userId = userId)
            .firstOrError()
            .flatMapCompletable { userProfile ->
                utairService.subscribeToNotification(
                    params = NotificationSubscriptionParams(
                        pushToken = pushToken,
                        subscriptions = subscriptions.map { it.extractString() },
                        key = userProfile.toNullable()?.statusCardNumber,
                        keyType = userIdType.extractString()
                    ))
                    .toCompletable()
            }
    }
}
