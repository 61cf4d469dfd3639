/*
 * Bundles one segment's boarding passes with its order and upgrade; segment, passes, order and
 * upgrade may be null, the two maps may not.
 */
package ru.ralvodex.utair.domain.models.boardingpasses

import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.orders.Order

data class BoardingPassGroup(
  val segment: Segment?,
  val passes: List<BoardingPass>?,
  val order: Order?,
  val passengerUids: Map<String, String>,
  val paidSeatPassIds: Map<String, Boolean>,
  val upgrade: Upgrade?
)
