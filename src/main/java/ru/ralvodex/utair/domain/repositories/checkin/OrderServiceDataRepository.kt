/*
 * Declares per-order storage of initial and prepaid seat selections and a nullable
 * ServiceFlowResult, both keyed by orderViewUid.
 */
package ru.ralvodex.utair.domain.repositories.checkin

import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition

interface OrderServiceDataRepository {
	/**
	 * Both selection maps nest String keys over maps of SeatPosition.
	 */
	fun saveSeatInitialSelection(orderViewUid: String,
	                             seatSelection: Map<String, Map<String, SeatPosition>>,
	                             prepaidSelection: Map<String, Map<String, SeatPosition>>)

	fun getServiceFlowResult(orderViewUid: String): ServiceFlowResult?
}
