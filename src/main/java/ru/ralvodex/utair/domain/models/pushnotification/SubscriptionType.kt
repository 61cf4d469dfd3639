/*
 * The two kinds of push subscription: System and Promo.
 */
package ru.ralvodex.utair.domain.models.pushnotification

enum class SubscriptionType {
    System,
    Promo
}
