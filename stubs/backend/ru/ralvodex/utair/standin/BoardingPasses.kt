// Stand-in for the backend's boarding passes sent by e-mail (checkin/{segmentId}/boarding-pass/send),
// and the seeds tests use to check a passenger in or move a gate. The passes themselves, their
// refresh (checkin/boarding-pass-all) and the cancellation of a check-in (checkin/refuse) are
// answered by check-in (CheckIn), which keeps the one record of who is checked in.
package ru.ralvodex.utair.standin

class BoardingPasses(backend: StandInBackend, private val bookings: Bookings, private val checkIn: CheckIn) {

    /** The passes "sent": (e-mail, segment id, passenger sid), in order. */
    val passesSent: MutableList<Triple<String, String, String>> = mutableListOf()

    init {
        backend.route("GET", "checkin/{segmentId}/boarding-pass/send") { request ->
            val segmentId = request.params.getValue("segmentId")
            val sid = request.query["passenger"].orEmpty()
            val email = request.query["email"].orEmpty()
            val booking = bookings.all.firstOrNull { checkIn.checkin(it)[segmentId]?.containsKey(sid) == true }
            when {
                booking == null -> Reply.error(404, "BoardingPassNotFound", "This passenger is not checked in")
                !email.contains('@') -> Reply.error(400, "InvalidEmail", "The e-mail address is not valid")
                else -> {
                    passesSent += Triple(email, segmentId, sid)
                    Reply.ok(emptyMap<String, Any?>())
                }
            }
        }
    }

    /** Checks the passenger [passenger] (index) of [booking] in on its segment [segment] (index) with [seat]. */
    fun checkInPassenger(booking: StoredBooking, segment: Int, passenger: Int, seat: String) {
        checkIn.checkin(booking).getOrPut(segmentIds(booking)[segment]) { mutableMapOf() }[passengerSid(booking, passenger)] = seat
    }

    /** Sets the gate of [booking]'s segment [segment] (index). */
    fun setGate(booking: StoredBooking, segment: Int, gate: String) {
        checkIn.gates(booking)[segmentIds(booking)[segment]] = gate
    }

    fun segmentIds(booking: StoredBooking): List<String> = booking.segments.indices.map { checkIn.segmentId(booking, it) }

    fun passengerSid(booking: StoredBooking, index: Int): String = checkIn.sid(booking, index)
}
