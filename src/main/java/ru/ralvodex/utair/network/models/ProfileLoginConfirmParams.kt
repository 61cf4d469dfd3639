/*
 * Pairs a code with an attemptId; both are private and required.
 */
package ru.ralvodex.utair.network.models

data class ProfileLoginConfirmParams(
    private val code: String,
    private val attemptId: String
)
