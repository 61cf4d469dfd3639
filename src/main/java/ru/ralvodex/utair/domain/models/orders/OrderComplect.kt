/*
 * Holds one orderable service item of an order (prices, discount, passenger and segment links,
 * names, images, descriptions) and packs insurance data into one description string and back. Both
 * functions use ";;" as the separator, so decoding expects three parts.
 */
package ru.ralvodex.utair.domain.models.orders

/**
 * Private properties such as orderId still count in equals, hashCode and copy, though callers
 * cannot read them.
 */
data class OrderComplect(
        private val orderId: String,
        private val orderRLoc: String,
        val id: String,
        val type: String?,
        val type2: String?,
        val rfisc: String?,
        val segmentId: String?,
        val maxCount: Int,
        val passengerId: String?,
        val seatNumber: String?,
        val priceRu: Float,
        val priceBeforeDiscount: Float,
        val discountPercent: Int,
        val discount: Float,
        val nameEn: String?,
        val nameRu: String?,
        private val defaultApplicabilityPassengers: List<String>,
        private val applicabilityPassengers: List<String>,
        val ingredients: List<OrderComplectIngredient>?,
        val imageFullPath: String?,
        val imagePreviewPath: String?,
        val sortOrder: Int,
        val freeText: String?,
        val serviceDescription: String,
        val servicePrimaryDescription: String?,
        val serviceGroupCode: String?,
        val serviceGroupNameRu: String?
)


// Packs an insurance service description as: premium + ;; + offer URL + ;; + rules URL
fun encodeInsuranceDescription(premium: Float, ofertaUrl: String, rulesUrl: String) = "$premium;;$ofertaUrl;;$rulesUrl"

fun decodeInsuranceDescription(text: String): Triple<Float, String, String> {
    val list = text.split(";;")
    // A premium that is not a number becomes 0f instead of throwing.
    val premium = list[0].toFloatOrNull() ?: 0f
    // Fewer than three parts throw IndexOutOfBoundsException, and a URL containing ";;" splits the
    // text into more parts than three.
    val oferta = list[1]
    val conditions = list[2]
    return Triple(premium, oferta, conditions)
}
