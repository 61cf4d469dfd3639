/*
 * Holds the sign-up login and an optional date as a Long; both properties are private.
 */
package ru.ralvodex.utair.network.models

data class ProfileSignUpParams(
    private val login: String,
    private val confirmationGDPRDate: Long?
)
