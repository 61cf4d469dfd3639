package ru.ralvodex.utair.domain.models.orders

/**
 * Equality covers orderId, rloc and lastName only; the derived pnr is not compared.
 */
data class OrderDescriptor(
    val orderId : String,
    val rloc : String,
    val lastName : String
){
    // rloc up to the first '/', or the whole rloc if it has none
    val pnr : String get() = rloc.substringBefore('/')
}
