/*
 * Maps stored order service-package rows to and from a Kotlin value type through the SQLDelight
 * model interface it implements. The companion's FACTORY pairs a Creator, which turns each row's
 * column values into an OrderComplectDbModel, with column adapters that convert the list,
 * ingredient and insurance columns. Reads flow from the generated query code through those
 * adapters into create, and then into the data class.
 */
package ru.ralvodex.utair.data.db.models.orders

import ru.ralvodex.utair.data.db.adapters.StringListColumnAdapter
import ru.ralvodex.utair.data.db.adapters.orders.ComplectIngredientsColumnAdapter
import ru.ralvodex.utair.data.db.adapters.orders.ComplectInsuranceDescriptionAdapter

/**
 * Only orderId, orderRLoc and id are non-null; every other column is nullable, so an absent value
 * reaches callers as null rather than a default.
 */
data class OrderComplectDbModel(
    val orderId: String,
    val orderRLoc: String,
    val id: String,
    val type: String?,
    val type2: String?,
    val rfisc: String?,
    val segmentId: String?,
    val maxCount: Int?,
    val passengerId: String?,
    val priceRu: Float?,
    val priceBeforeDiscount: Float?,
    val discountPercent: Int?,
    val discount: Float?,
    val nameEn: String?,
    val nameRu: String?,
    val defaultApplicabilityPassengers: List<String>?,
    val applicabilityPassengers: List<String>?,
    val ingredients: List<Ingredient>?,
    val imageFullPath: String?,
    val imagePreviewPath: String?,
    val sortOrder: Int?,
    val freeText: String?,
    val serviceDescription: String?,
    val servicePrimaryDescription: String?,
    val serviceGroupCode: String?,
    val serviceGroupNameRu: String?,
    val insuranceDescription: InsuranceDescription?
) : OrderComplectDbSqlDelightModel {
    /**
     * Stored as a list in the single ingredients column and converted by
     * ComplectIngredientsColumnAdapter; each text has separate Russian and English fields, any of
     * which may be null.
     */
    data class Ingredient(
        val titleRu: String?,
        val descriptionRu: String?,
        val extraDescriptionRu: String?,
        val titleEn: String?,
        val descriptionEn: String?,
        val extraDescriptionEn: String?
    )

    /**
     * Kept in one insuranceDescription column and converted by
     * ComplectInsuranceDescriptionAdapter.
     */
    data class InsuranceDescription(
        val packageName: String?,
        val packageType: String?,
        val insuranceSum: Float?,
        val currency: String?,
        val ofertaUrl: String?,
        val insuranceRulesUrl: String?
    )

    /**
     * The adapter instance below holds no per-row data here, so one instance can serve several
     * columns.
     */
    companion object {
        // Shared by both passenger applicability list columns
        private val listColumnAdapter = StringListColumnAdapter()
        /**
         * The adapters are passed in the order the Factory constructor declares them. The list
         * adapter goes in twice, for defaultApplicabilityPassengers and applicabilityPassengers,
         * followed by the ingredients and insurance adapters. Reordering them would hand a column
         * the wrong converter.
         */
        val FACTORY =
            OrderComplectDbSqlDelightModel.Factory(
                object : OrderComplectDbSqlDelightModel.Creator<OrderComplectDbModel> {
                    // Arguments are forwarded to the constructor by position, with order_id
                    // becoming orderId and order_rloc becoming orderRLoc. Many neighbouring
                    // parameters share a type, such as nameEn and nameRu, so swapping two of them
                    // would still compile but would silently store values in the wrong fields.
                    override fun create(
                        order_id: String,
                        order_rloc: String,
                        id: String,
                        type: String?,
                        type2: String?,
                        rfisc: String?,
                        segmentId: String?,
                        maxCount: Int?,
                        passengerId: String?,
                        priceRu: Float?,
                        priceBeforeDiscount: Float?,
                        discountPercent: Int?,
                        discount: Float?,
                        nameEn: String?,
                        nameRu: String?,
                        defaultApplicabilityPassengers: List<String>?,
                        applicabilityPassengers: List<String>?,
                        ingredients: List<Ingredient>?,
                        imageFullPath: String?,
                        imagePreviewPath: String?,
                        sortOrder: Int?,
                        freeText: String?,
                        serviceDescription: String?,
                        servicePrimaryDescription: String?,
                        serviceGroupCode: String?,
                        serviceGroupNameRu: String?,
                        insuranceDescription: InsuranceDescription?
                    ): OrderComplectDbModel =
                        OrderComplectDbModel(
                            order_id,
                            order_rloc,
                            id,
                            type,
                            type2,
                            rfisc,
                            segmentId,
                            maxCount,
                            passengerId,
                            priceRu,
                            priceBeforeDiscount,
                            discountPercent,
                            discount,
                            nameEn,
                            nameRu,
                            defaultApplicabilityPassengers,
                            applicabilityPassengers,
                            ingredients,
                            imageFullPath,
                            imagePreviewPath,
                            sortOrder,
                            freeText,
                            serviceDescription,
                            servicePrimaryDescription,
                            serviceGroupCode,
                            serviceGroupNameRu,
                            insuranceDescription
                        )
                },
                listColumnAdapter,
                listColumnAdapter,
                ComplectIngredientsColumnAdapter(),
                ComplectInsuranceDescriptionAdapter()
            )
    }
}
