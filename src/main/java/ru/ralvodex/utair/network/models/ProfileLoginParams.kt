/*
 * Request body carrying one private, non-null login string.
 */
package ru.ralvodex.utair.network.models

data class ProfileLoginParams(
    private val login: String
)
