/*
 * Three statuses for a tariff service: Included, Charge, NotAvailable.
 */
package ru.ralvodex.utair.domain.models.common

enum class TariffServiceStatus {
    Included,
    Charge,
    NotAvailable
}
