package ru.ralvodex.utair.domain.models.services.baggage

/**
 * This BaggageServiceKey model is used for provide a unique key for each service selection state
 *
 * @property segmentId - unique segment identifier
 * @property passengerId - unique passenger identifier
 * @property complectId - service set identifier
 */
data class BaggageServiceKey(
    val segmentId: String,
    val passengerId: String,
    val complectId: String,
    val rfisc: String?
)
