/*
 * Partial state that carries the check-in result and the order descriptor for the services flow.
 * Only the descriptor is public, but equality compares both values.
 */
package ru.ralvodex.utair.ui.checkin.result

import ru.ralvodex.utair.domain.models.checkin.CheckInResult
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

internal data class ReadyForOrderServiceFlow(private val checkInResult: CheckInResult,
                                             val orderDescriptor: OrderDescriptor): PartialState()
