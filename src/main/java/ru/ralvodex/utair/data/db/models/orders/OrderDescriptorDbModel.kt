/*
 * Holds the id, rloc and last name a descriptor query returns.
 */
package ru.ralvodex.utair.data.db.models.orders

data class OrderDescriptorDbModel(
  val orderId: String,
  val rloc: String?,
  val lastName: String?
) : OrderDbSqlDelightModel.Select_user_journey_end_time_after_or_equal_idsModel
