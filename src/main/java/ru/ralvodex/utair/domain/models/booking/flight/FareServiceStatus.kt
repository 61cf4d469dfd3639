/*
 * Lists whether a fare service is included, charged for, or not available.
 */
package ru.ralvodex.utair.domain.models.booking.flight

enum class FareServiceStatus {
    Included,
    Charge,
    NotAvailable
}
