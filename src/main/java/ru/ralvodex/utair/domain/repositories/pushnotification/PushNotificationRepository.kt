/*
 * Declares subscribing a push token to notification types for a user of a given id type; the token
 * may be null.
 */
package ru.ralvodex.utair.domain.repositories.pushnotification

import io.reactivex.Completable
import ru.ralvodex.utair.domain.models.pushnotification.SubscriptionType
import ru.ralvodex.utair.domain.models.pushnotification.UserIdType

interface PushNotificationRepository {

    fun subscribeToNotification(pushToken: String?, subscriptions: List<SubscriptionType>, userIdType: UserIdType, userId: String): Completable

}
