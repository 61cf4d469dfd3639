package ru.ralvodex.utair.domain.models.common

/**
 * A country from the dictionaries: its code (for instance "RU") and its display name.
 */
data class Country(
    val code: String,
    val name: String
)
