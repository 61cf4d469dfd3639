/*
 * Request body carrying one private confirm flag. Equality depends only on that flag, and hashCode
 * returns 1 for true and 0 for false.
 */
package ru.ralvodex.utair.network.models

class ConfirmBookingParams(private val confirm: Boolean) {
    override fun equals(other: Any?): Boolean {
        return this === other || other is ConfirmBookingParams && this.confirm == other.confirm
    }

    override fun hashCode(): Int {
        return if (this.confirm) 1 else 0
    }

    override fun toString(): String {
        return "ConfirmBookingParams(confirm=" + this.confirm + ")"
    }
}
