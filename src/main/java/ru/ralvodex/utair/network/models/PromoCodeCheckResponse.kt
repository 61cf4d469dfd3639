/*
 * Holds the result of a promo code check: nullable price, discount and descriptive fields, plus a
 * DiscountInfo for each of tickets, services and insurance. DiscountInfo writes its own equals,
 * hashCode and toString, so comparing two responses stays structural.
 */
package ru.ralvodex.utair.network.models

data class PromoCodeCheckResponse(
    val finalPrice: Float?,
    val discount: Float?,
    val type: String?,
    val name: String?,
    val reusable: Boolean?,
    val tickets: DiscountInfo?,
    val services: DiscountInfo?,
    val insurance: DiscountInfo?,
    val code: String?
) {
    class DiscountInfo {
        /**
         * Setters are private and nothing in this class assigns them, so each field stays null
         * unless a deserializer writes it reflectively.
         */
        var value: Float? = null
            private set

        var measure: String? = null
            private set

        var discount: Float? = null
            private set

        var finalPrice: Float? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DiscountInfo) return false

            if (value != other.value) return false
            if (measure != other.measure) return false
            if (discount != other.discount) return false
            if (finalPrice != other.finalPrice) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the four hashes in field order with multiplier 31, and a null counts as 0;
            // with only finalPrice set to a value hashing to h, the result is h.
            var result = value?.hashCode() ?: 0
            result = 31 * result + (measure?.hashCode() ?: 0)
            result = 31 * result + (discount?.hashCode() ?: 0)
            result = 31 * result + (finalPrice?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DiscountInfo(value=$value, measure=$measure, discount=$discount, finalPrice=$finalPrice)"
        }
    }
}
