/*
 * Represents one miles transaction of a user with optional description, route codes and date, plus
 * a type and amount. The date is a LocalDateTime, which holds no offset, so the offset is kept in
 * a separate seconds field.
 */
package ru.ralvodex.utair.data.db.models.profile

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter

data class MilesTransactionDbModel(
  private val userId: String,
  val description: String?,
  val departurePointCode: String?,
  val arrivalPointCode: String?,
  val transactionDate: LocalDateTime?,
  val transactionDateOffsetSeconds: Long?,
  val type: String,
  val amount: Long
) : MilesTransactionDbSqlDelightModel {
  companion object {
    /**
     * LocalDateTimeColumnAdapter is passed alongside the constructor; transactionDate is the only
     * LocalDateTime field.
     */
    val FACTORY = MilesTransactionDbSqlDelightModel.Factory(::MilesTransactionDbModel, LocalDateTimeColumnAdapter)
  }
}
