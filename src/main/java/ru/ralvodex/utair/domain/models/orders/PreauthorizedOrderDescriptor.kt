/*
 * Holds an optional auth order id and last name, both private.
 */
package ru.ralvodex.utair.domain.models.orders

data class PreauthorizedOrderDescriptor(
    private var authOrderId: String? = null,
    private var lastName: String? = null
)
