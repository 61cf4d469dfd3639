/*
 * Groups a nullable title with three nullable paragraph strings.
 */
package ru.ralvodex.utair.domain.models.orders

data class BookingNotificationDetails(
  val title: String?,
  val paragraph1: String?,
  val paragraph2: String?,
  val paragraph3: String?
)
