// Stand-in for the backend's store of bookings: what booking/create stored, shared by the routes
// of orders, check-in and boarding passes, which read it and change it.
package ru.ralvodex.utair.standin

/**
 * One booking. [segments] are flight segments in the shape the flight search serves them
 * (FlightSegmentNM), [passengers] the passengers as booking/create received them (firstName,
 * lastName, birthDate, gender, category, document...), [userId] the signed-in user who made it, if
 * any. Only code among the tests may set [paid] without a payment.
 */
class StoredBooking(
    val rloc: String,
    val orderId: String,
    val segments: List<Map<String, Any?>>,
    val passengers: List<Map<String, Any?>>,
    val totalPrice: Double,
    val currency: String,
    val email: String?,
    val phone: String?,
    val userId: String?,
    var paid: Boolean = false,
    /** Extra data a route keeps about the booking (services bought, check-in state...), by key. */
    val extras: MutableMap<String, Any?> = mutableMapOf()
)

class Bookings {

    val all: MutableList<StoredBooking> = mutableListOf()

    private var issued = 0

    /** A new booking code (six letters and digits) and order id. */
    fun nextIds(): Pair<String, String> {
        issued++
        val rloc = "SB" + (issued * 7919 % 10000).toString().padStart(4, '0')
        return rloc to "ORD-$issued"
    }

    fun byRloc(rloc: String): StoredBooking? = all.firstOrNull { it.rloc.equals(rloc, ignoreCase = true) }

    fun byOrderId(orderId: String): StoredBooking? = all.firstOrNull { it.orderId == orderId }
}
