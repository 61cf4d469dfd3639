/*
 * Describes one food set offer: id, name, price with its pre-discount value and discount percent,
 * currency, whether it is selected or purchased, and its ingredients. Properties can be read from
 * outside but are written only inside the class. Equality, hashing and toString each cover all
 * nine fields, so two instances are equal only when every field matches.
 */
package ru.ralvodex.utair.ui.services.meal.checkin.complects.models

import ru.ralvodex.utair.domain.models.services.ServicesFormation

class FoodComplectDetails {

    var complectId: String? = null
        private set
    var name: String? = null
        private set
    /**
     * Unlike the other values, price is never null and defaults to zero.
     */
    var price: Float = 0f
        private set
    var priceBeforeDiscount: Float? = null
        private set
    private var discountPercent: Float? = null
    var currency: String? = null
        private set
    var isSelected: Boolean = false
        private set
    var isPurchased: Boolean = false
        private set
    private var ingredients: List<ServicesFormation.Ingredient>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodComplectDetails) return false

        if (complectId != other.complectId) return false
        if (name != other.name) return false
        // compareTo rather than != gives total ordering, so NaN equals NaN and 0.0f differs from
        // -0.0f, matching Float.hashCode used below.
        if (price.compareTo(other.price) != 0) return false
        if (priceBeforeDiscount != other.priceBeforeDiscount) return false
        if (discountPercent != other.discountPercent) return false
        if (currency != other.currency) return false
        if (isSelected != other.isSelected) return false
        if (isPurchased != other.isPurchased) return false
        if (ingredients != other.ingredients) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combination over the same fields equals checks: null fields add
        // 0, booleans add 1 or 0, so equal instances always hash alike.
        var result = complectId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (priceBeforeDiscount?.hashCode() ?: 0)
        result = 31 * result + (discountPercent?.hashCode() ?: 0)
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + (if (isPurchased) 1 else 0)
        result = 31 * result + (ingredients?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FoodComplectDetails(complectId=$complectId, name=$name, price=$price, priceBeforeDiscount=$priceBeforeDiscount, discountPercent=$discountPercent, currency=$currency, isSelected=$isSelected, isPurchased=$isPurchased, ingredients=$ingredients)"
    }

}
