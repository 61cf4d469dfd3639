/*
 * Result of a code confirmation; success is private, only id is readable.
 */
package ru.ralvodex.utair.network.models

data class ProfileLoginConfirmResponse(
    private val success: Boolean?,
    val id: String?
)
