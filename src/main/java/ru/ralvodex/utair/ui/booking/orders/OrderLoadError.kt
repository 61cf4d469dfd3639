/*
 * Partial state that carries the Throwable of a failed order load; equality and hash follow that
 * Throwable's own equals and hashCode.
 */
package ru.ralvodex.utair.ui.booking.orders

class OrderLoadError(
    val error: Throwable
) : PartialState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderLoadError) return false
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        return error.hashCode()
    }

    override fun toString(): String {
        return "OrderLoadError(error=$error)"
    }
}
