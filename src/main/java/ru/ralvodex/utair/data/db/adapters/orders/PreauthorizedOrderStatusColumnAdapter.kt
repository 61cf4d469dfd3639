/*
 * Stores an order status as a fixed lowercase text code and reads it back; the codes in encode and
 * decode must stay identical.
 */
package ru.ralvodex.utair.data.db.adapters.orders

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus

class PreauthorizedOrderStatusColumnAdapter : ColumnAdapter<PreauthorizedOrderStatus, String> {
    override fun encode(value: PreauthorizedOrderStatus): String {
        // This when has no else, so a new status stops encode from compiling until it is given a
        // code.
        return when (value) {
            PreauthorizedOrderStatus.InProcessing -> "in_processing"
            PreauthorizedOrderStatus.Failed -> "failed"
        }
    }

    override fun decode(databaseValue: String): PreauthorizedOrderStatus {
        return when (databaseValue) {
            "in_processing" -> PreauthorizedOrderStatus.InProcessing
            "failed" -> PreauthorizedOrderStatus.Failed
            else -> throw IllegalStateException("invalid preauthorizedOrderStatus value $databaseValue")
        }
    }
}
