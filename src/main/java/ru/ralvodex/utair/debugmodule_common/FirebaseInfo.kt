/*
 * Pairs an instance id with a token that may be null.
 */
package ru.ralvodex.utair.debugmodule_common

data class FirebaseInfo(
    val instanceId: String,
    val token: String?
)
