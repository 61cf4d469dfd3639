/*
 * Wraps a single nullable status string, the only field it declares.
 */
package ru.ralvodex.utair.network.models

data class StatusCardVerifyResponse(
        val status: String?
)
