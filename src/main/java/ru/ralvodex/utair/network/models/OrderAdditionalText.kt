package ru.ralvodex.utair.network.models

/**
 * @property main блок с основным текстом для вывода
 * @property notification блок с текстом-уведомлением
 */
data class OrderAdditionalText(
    private val notification: String?,
    private val main: OrderAdditionalTextMain?
)
