/*
 * Wraps the transaction list; a null list and an empty list are distinct states.
 */
package ru.ralvodex.utair.network.models

data class ProfileMileTransactionsResponse(
    val list: List<ProfileMileTransaction>?
)
