/*
 * Immutable holder of four nullable strings, any of which may be absent.
 */
package ru.ralvodex.utair.network.models

data class BaggageBrandNM(
    val head: String?,
    val text: String?,
    val size: String?,
    val marketingFareCode: String?
)
