/*
 * Stores an insurance description in one text column by turning it into a string map, which is
 * encoded with ";;;" between entries and "=>" between key and value; decode reverses both steps.
 */
package ru.ralvodex.utair.data.db.adapters.orders

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.data.db.adapters.StringMapColumnAdapter
import ru.ralvodex.utair.data.db.models.orders.OrderComplectDbModel.InsuranceDescription

class ComplectInsuranceDescriptionAdapter : ColumnAdapter<InsuranceDescription, String> {
    private val mapColumnAdapter = StringMapColumnAdapter(keyValueSeparator = "=>", entrySeparator = ";;;")

    override fun encode(value: InsuranceDescription): String {
        return mapColumnAdapter.encode(value.toStringMap())
    }

    override fun decode(databaseValue: String): InsuranceDescription {
        return mapColumnAdapter.decode(databaseValue).toInsuranceDescription()
    }
}
