/*
 * Models one entry of a miles account history: a text description, optional route codes and date,
 * a category and an integer amount.
 */
package ru.ralvodex.utair.domain.models.profile

import org.threeten.bp.ZonedDateTime

data class MilesTransaction(
    val description: String,
    val departurePointCode: String?,
    val arrivalPointCode: String?,
    val transactionDate: ZonedDateTime?,
    val type: Type,
    val amount: Int
) {
    /**
     * The constants carry no fields, so matching on the constant itself is the only way to tell
     * categories apart.
     */
    enum class Type {
        Flight,
        NonAirlineServices,
        AirlineServices,
        MileTransfer,
        AccountMerge,
        AccountInherit,
        ManualAdjustment,
        TransactionCorrection,
        MilesExpiration,
        MilesPurchase,
        MilesConversion,
        Tickets,
        TransactionCancellation,
        Event,
        TransactionFee,
        InternalTransfer,
        ClassUpgrade,
        VoucherWithdraw,
        VoucherWithdrawCancellation,
        BalanceMigration,
        Unknown
    }
}
