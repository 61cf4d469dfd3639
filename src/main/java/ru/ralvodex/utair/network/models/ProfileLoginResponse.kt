/*
 * Reply carrying an attempt id and channel name, both nullable.
 */
package ru.ralvodex.utair.network.models

data class ProfileLoginResponse(
    val attemptId: String?,
    val channel: String?
)
