/*
 * Describes one service shown for a tariff, built either directly or from a FareService, whose
 * status the secondary constructor turns into two flags.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class TariffServiceInfo(
        val code: String,
        val fullName: String,
        val price: String?,
        val name: String,
        val value: String?,
        val showForCollapsed: Boolean,
        val isIncludedInTariff: Boolean,
        val isEnabledForPayment: Boolean
) {

    /**
     * Status maps as follows: Included makes the service included and payable, NotAvailable makes
     * it neither, and any other status makes it payable but not included.
     */
    constructor(fareService: FareService) : this(
            code = fareService.code,
            fullName = fareService.fullName,
            price = fareService.price,
            name = fareService.name,
            value = fareService.value,
            showForCollapsed = fareService.showForCollapsed,
            isIncludedInTariff = fareService.status == FareServiceStatus.Included,
            isEnabledForPayment = fareService.status != FareServiceStatus.NotAvailable
    )
}
