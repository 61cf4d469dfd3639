/*
 * Maps an insurance description to and from the string map stored in its column, one key per
 * field; the keys used for writing and reading must match.
 */
@file:JvmName("ComplectInsuranceDescriptionAdapterKt")

package ru.ralvodex.utair.data.db.adapters.orders

import ru.ralvodex.utair.data.db.models.orders.OrderComplectDbModel.InsuranceDescription
import ru.ralvodex.utair.data.db.utils.getNullableValue
import ru.ralvodex.utair.data.db.utils.toNullableColumnValue

internal fun InsuranceDescription.toStringMap(): Map<String, String> {
    // insuranceSum is stored with its fractional part. For example, 1500.75 is written as "1500.75"
    // and read back as 1500.75.
    return mapOf(
        "packageName" to this.packageName.toNullableColumnValue(),
        "packageType" to this.packageType.toNullableColumnValue(),
        "insuranceSum" to this.insuranceSum?.toString().toNullableColumnValue(),
        "currency" to this.currency.toNullableColumnValue(),
        "ofertaUrl" to this.ofertaUrl.toNullableColumnValue(),
        "insuranceRulesUrl" to this.insuranceRulesUrl.toNullableColumnValue()
    )
}

internal fun Map<String, String>.toInsuranceDescription(): InsuranceDescription {
    return InsuranceDescription(
        packageName = getNullableValue("packageName"),
        packageType = getNullableValue("packageType"),
        insuranceSum = getNullableValue("insuranceSum")?.toFloatOrNull(),
        currency = getNullableValue("currency"),
        ofertaUrl = getNullableValue("ofertaUrl"),
        insuranceRulesUrl = getNullableValue("insuranceRulesUrl")
    )
}
