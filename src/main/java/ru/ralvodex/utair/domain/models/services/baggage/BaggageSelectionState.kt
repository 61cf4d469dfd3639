package ru.ralvodex.utair.domain.models.services.baggage

/**
 * This BaggageSelectionState model represents current state of selected baggage
 * provided for customer
 *
 * @property selectedItems - selected by user for purchase items
 * @property purchasedItems - purchased items
 * @property totalPrice - total price
 * @property currency - price currency
 */
data class BaggageSelectionState(
    val selectedItems: Set<BaggageServiceKey>,
    val purchasedItems: Set<BaggageServiceKey>,
    val totalPrice: Float,
    val currency: String
)
