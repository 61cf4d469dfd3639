/*
 * Holds a nullable version and status, and only the status can be read from outside the class.
 */
package ru.ralvodex.utair.network.models

data class GooglePayTokenResponse(
    private val ver: Int?,
    val status: String?
)
