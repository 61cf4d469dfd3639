/*
 * Kinds of user identifier; StatusCard is the only value.
 */
package ru.ralvodex.utair.domain.models.pushnotification

enum class UserIdType {
    StatusCard,
}
