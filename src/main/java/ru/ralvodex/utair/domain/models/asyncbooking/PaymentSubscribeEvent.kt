/*
 * An event holding one private udid, compared by value equality.
 */
package ru.ralvodex.utair.domain.models.asyncbooking

data class PaymentSubscribeEvent(private val udid: String)
