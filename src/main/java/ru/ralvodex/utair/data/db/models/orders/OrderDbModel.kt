/*
 * Holds one stored order row as an immutable value, plus the factory and mapper that
 * OrderDbSqlDelightModel uses to build objects from query results. FACTORY pairs a creator with
 * column adapters for two date-time columns and two string-list columns. The creator copies each
 * column into the data class and renames orderId to id. DESCRIPTOR_MAPPER builds the smaller
 * OrderDescriptorDbModel from a query that returns only the id, rloc and last name.
 */
package ru.ralvodex.utair.data.db.models.orders

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.data.db.adapters.StringListColumnAdapter

@Suppress("MemberVisibilityCanBePrivate")
data class OrderDbModel(
  val id: String,
  val tripType: String,
  val flightNumbers: String,
  val departureCityName: String,
  val arrivalCityName: String,
  val journeyStartTime: LocalDateTime,
  val journeyEndTime: LocalDateTime,
  val isEmpty: Boolean,
  val bookingIdentifier: String?,
  val passengerLastName: String?,
  val currentSegmentId: String?,
  val ticketNumbers: List<String>?,
  val isSuccessful: Boolean?,
  val failedStatusMessage: String?,
  val standByNotificationDue: String?,
  val standByTimesList: List<String>?,
  val userId: String?,
  val isCreatedByGuest: Boolean,
  val rloc: String?,
  val isServiceSellDisabled: Boolean
) : OrderDbSqlDelightModel {
  /**
   * The interface requires this accessor, and it returns ticketNumbers, so both names read the
   * same list, which may be null.
   */
  override fun eticketNumbers() = ticketNumbers

  companion object {

    /**
     * One adapter instance serves both list columns, ticket numbers and stand-by times, and it is
     * declared above FACTORY so it is already set when FACTORY is built.
     */
    private val stringListAdapter = StringListColumnAdapter()

    /**
     * The parameters of create must stay in the order in which the interface passes the columns,
     * because they are matched by position; swapping two String columns would still compile but
     * fill the wrong fields.
     */
    private fun getCreator(): OrderDbSqlDelightModel.Creator<OrderDbModel> = object : OrderDbSqlDelightModel.Creator<OrderDbModel> {
      override fun create(
        orderId: String,
        tripType: String,
        flightNumbers: String,
        departureCityName: String,
        arrivalCityName: String,
        journeyStartTime: LocalDateTime,
        journeyEndTime: LocalDateTime,
        isEmpty: Boolean,
        bookingIdentifier: String?,
        passengerLastName: String?,
        currentSegmentId: String?,
        ticketNumbers: List<String>?,
        isSuccessful: Boolean?,
        failedStatusMessage: String?,
        standByNotificationDue: String?,
        standByTimesList: List<String>?,
        userId: String?,
        isCreatedByGuest: Boolean,
        rloc: String?,
        isServiceSellDisabled: Boolean
      ): OrderDbModel = OrderDbModel(
          id = orderId,
          tripType = tripType,
          flightNumbers = flightNumbers,
          departureCityName = departureCityName,
          arrivalCityName = arrivalCityName,
          journeyStartTime = journeyStartTime,
          journeyEndTime = journeyEndTime,
          isEmpty = isEmpty,
          bookingIdentifier = bookingIdentifier,
          passengerLastName = passengerLastName,
          currentSegmentId = currentSegmentId,
          ticketNumbers = ticketNumbers,
          isSuccessful = isSuccessful,
          failedStatusMessage = failedStatusMessage,
          standByNotificationDue = standByNotificationDue,
          standByTimesList = standByTimesList,
          userId = userId,
          isCreatedByGuest = isCreatedByGuest,
          rloc = rloc,
          isServiceSellDisabled = isServiceSellDisabled)
    }

    // adapters: journey start time, journey end time, ticket numbers, stand-by times
    val FACTORY = OrderDbSqlDelightModel.Factory(
        getCreator(),
        LocalDateTimeColumnAdapter,
        LocalDateTimeColumnAdapter,
        stringListAdapter,
        stringListAdapter)

    /**
     * Rows of this query carry only orderId, rloc and passengerLastName, and passengerLastName
     * becomes lastName; no adapters are passed because none of these columns needs conversion.
     */
    val DESCRIPTOR_MAPPER = OrderDbSqlDelightModel.Select_user_journey_end_time_after_or_equal_idsMapper(
        OrderDbSqlDelightModel.Select_user_journey_end_time_after_or_equal_idsCreator { orderId, rloc, passengerLastName ->
          OrderDescriptorDbModel(
              orderId = orderId,
              rloc = rloc,
              lastName = passengerLastName)
        }
    )
  }
}
