/*
 * Groups one order with its segments, passengers, tariff services and service complects lists.
 */
package ru.ralvodex.utair.data.db.models.orders

data class OrderFullDbModel(
  val order: OrderDbModel,
  val segments: List<OrderSegmentDbModel>,
  val passengers: List<OrderPassengerDbModel>,
  val tariffServices: List<OrderTariffServiceDbModel>,
  val serviceComplects: List<OrderComplectDbModel>
)
