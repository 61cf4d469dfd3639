/*
 * Holds one passenger of an order: names, birthday and document details, each nullable and null by
 * default.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime

data class OrderPassengerNM(
        val passengerId: String? = null,
        val firstName: String? = null,
        val secondName: String? = null,
        val lastName: String? = null,
        val birthday: LocalDateTime? = null,
        val docnumber: String? = null,
        val doccountry: String? = null,
        val doctype: String? = null,
        val psgid: String? = null,
        val docno: String? = null
)
