/*
 * Groups an opener, a title and four numbered text parts, all of them nullable.
 */
package ru.ralvodex.utair.network.models

data class StandByDescriptionNM(
        val opener: String?,
        val title: String?,
        val text1: String?,
        val text2: String?,
        val text3: String?,
        val text4: String?
)
