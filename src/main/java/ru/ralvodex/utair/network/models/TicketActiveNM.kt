/*
 * Wraps a single nullable docno string, the only field it declares.
 */
package ru.ralvodex.utair.network.models

data class TicketActiveNM(
        val docno: String?
)
