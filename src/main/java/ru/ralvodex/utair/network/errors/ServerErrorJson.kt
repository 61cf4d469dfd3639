/*
 * Holds the fields of an error body returned by the server.
 */
package ru.ralvodex.utair.network.errors

internal data class ServerErrorJson(
    val key: String? = null,
    private val domain: String? = null,
    val msgUser: String? = null,
    val msgDev: String? = null
)
