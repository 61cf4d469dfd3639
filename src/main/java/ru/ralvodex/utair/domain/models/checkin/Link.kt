/*
 * Pairs a LinkType with a URL; both are private to the class.
 */
package ru.ralvodex.utair.domain.models.checkin

data class Link(private val type: LinkType, private val url: String)
