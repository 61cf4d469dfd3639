/*
 * Holds the request body for a push subscription: a push token, subscription names, and a key with
 * its type, all nullable.
 */
package ru.ralvodex.utair.network.models.pushnotification

data class NotificationSubscriptionParams(
    val pushToken: String?,
    val subscriptions : List<String>?,
    val key: String?,
    val keyType: String?
)
