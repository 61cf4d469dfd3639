/*
 * Turns the push subscription and user id enums into fixed string codes; each when is exhaustive,
 * so a new value needs its own branch here.
 */
package ru.ralvodex.utair.data.mappers.pushnotification

import ru.ralvodex.utair.domain.models.pushnotification.SubscriptionType
import ru.ralvodex.utair.domain.models.pushnotification.UserIdType

fun SubscriptionType.extractString(): String {
    return when (this) {
        SubscriptionType.System -> "system"
        SubscriptionType.Promo -> "promo"
    }
}

fun UserIdType.extractString(): String {
    return when (this) {
        UserIdType.StatusCard -> "statusCard"
    }
}
