/*
 * Message text with an optional icon resource id, which is null when there is no icon.
 */
package ru.ralvodex.utair.domain.models.main.payloads

data class NotificationPayload(val message: String, val iconResId: Int?)
