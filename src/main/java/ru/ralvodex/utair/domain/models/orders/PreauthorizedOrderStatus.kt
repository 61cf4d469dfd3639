/*
 * Lists the two statuses a preauthorized order can carry.
 */
package ru.ralvodex.utair.domain.models.orders

enum class PreauthorizedOrderStatus {
    InProcessing, Failed
}
