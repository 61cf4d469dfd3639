/*
 * Pairs a confirmation code with a data type string, compared by value.
 */
package ru.ralvodex.utair.network.models

data class ProfileEditConfirmParams(
    val code: String,
    val dataType: String
)
