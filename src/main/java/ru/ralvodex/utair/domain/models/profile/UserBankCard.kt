/*
 * Pairs a saved bank card's identifier with its number, both as strings.
 */
package ru.ralvodex.utair.domain.models.profile

data class UserBankCard(
    val cardId: String,
    val number: String
)
