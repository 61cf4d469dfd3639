/*
 * Holds one fare service's descriptive strings, with price kept as text, and a nullable collapsed
 * flag.
 */
package ru.ralvodex.utair.network.models

data class FareServiceNM(
        val code: String?,
        val fullName: String?,
        val price: String?,
        val name: String?,
        val value: String?,
        val status: String?,
        val collapsed: Boolean?
)
