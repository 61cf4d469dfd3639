/*
 * Holds text1, a nullable list whose entries may also be null, and a single nullable text2.
 */
package ru.ralvodex.utair.network.models

data class StandByTimesInfoNM(
        val text1: List<String?>?,
        val text2: String?
)
