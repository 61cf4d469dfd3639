/*
 * Describes a server; rootUrl is baseUrl with one trailing "/api", if present, removed.
 */
package ru.ralvodex.utair.debugmodule_common

data class ServerConfig(
    val baseUrl: String,
    val apiVersion: String,
    val platform: String = "android"
) {
    val rootUrl: String
        get() = baseUrl.removeSuffix("/api")
}
