/*
 * Sends analytics events for the service selection screens, with most event names built from a
 * "{FLOW_NAME}" template filled in from flowName by bindFlowName. Most methods log a single fixed
 * event, some with a small parameter map. The selection and availability summaries read the
 * current state from selectionStateAdapter each time they are called, so they report whatever is
 * selected at that moment. The events for disabled services and for seat-choice availability use
 * fixed names that do not change with the flow.
 */
package ru.ralvodex.utair.ui.booking.services

import ru.ralvodex.utair.domain.bindFlowName
import ru.ralvodex.utair.domain.interactors.services.complectsForService
import ru.ralvodex.utair.domain.interactors.services.isInsuranceAdded
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class DefaultServiceAnalyticsAdapter(
    private val flowName: String,
    private val analyticsService: AnalyticsService,
    private val selectionStateAdapter: ServiceSelectionStateAdapter
) : ServiceAnalyticsAdapter {
    override fun logAnalyticsServicesSelection() {
        for (event in prepareSelectionAnalyticsEvents(selectionStateAdapter)) analyticsService.logEvent(event)
    }

    override fun logAnalyticsAvailableServices() {
        val selectionState = selectionStateAdapter.getSelectionState()
        val services = selectionState.services
        // A service counts as available only if it is present and its content is non-empty. When
        // services is null, all four flags are "false".
        val isMealAvailable = services?.meal?.content.isNullOrEmpty().not()
        val isBaggageAvailable = services?.baggage?.content.isNullOrEmpty().not()
        val isInsuranceAvailable = services?.insurance?.content.isNullOrEmpty().not()
        val isSeatAvailable = services?.seat?.content.isNullOrEmpty().not()
        analyticsService.logEvent(
            AnalyticsEvent(
                "{FLOW_NAME}_available_services_response".bindFlowName(flowName),
                mapOf(
                    "is_meal_available" to isMealAvailable.toString(),
                    "is_baggage_available" to isBaggageAvailable.toString(),
                    "is_insurance_available" to isInsuranceAvailable.toString(),
                    "is_seat_available" to isSeatAvailable.toString()
                )
            )
        )
    }

    override fun logAnalyticsPassengerMealSelectionSave() {
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_meal_passenger_selection_save_tap".bindFlowName(flowName))
        )
    }

    override fun logAnalyticsFoodTabSwitched() {
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_food_selection_tab_switched".bindFlowName(flowName))
        )
    }

    override fun logAnalyticsFoodChooseButtonTap() {
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_food_selection_choose_tap".bindFlowName(flowName))
        )
    }

    override fun logAnalyticsFoodPreviewSwipe() {
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_food_selection_gallery_swipe".bindFlowName(flowName))
        )
    }

    override fun logAnalyticsFoodSaveTap() {
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_food_selection_save_tap".bindFlowName(flowName))
        )
    }

    override fun logAnalyticsFoodBackPressed() {
        analyticsService.logEvent(
            AnalyticsEvent("{FLOW_NAME}_food_selection_back".bindFlowName(flowName))
        )
    }

    override fun logAnalyticsFoodGalleryItemSwipe() {
        analyticsService.logEvent(AnalyticsEvent("{FLOW_NAME}_food_gallery_swipe".bindFlowName(flowName)))
    }

    override fun logAnalyticsFoodGalleryChooseButtonTap() {
        analyticsService.logEvent(AnalyticsEvent("{FLOW_NAME}_food_gallery_choose_tap".bindFlowName(flowName)))
    }

    override fun logAnalyticsFoodGalleryBackPressed() {
        analyticsService.logEvent(AnalyticsEvent("{FLOW_NAME}_food_gallery_back".bindFlowName(flowName)))
    }

    /**
     * This builds at most four events, one each for meal, baggage, insurance and seats, in that
     * order. Meal and baggage events are created whenever those services exist, even when no
     * complects are selected, in which case complects_count is "0".
     */
    private fun prepareSelectionAnalyticsEvents(
        adapter: ServiceSelectionStateAdapter
    ): List<AnalyticsEvent> {
        val selectionState = adapter.getSelectionState()
        val services = selectionState.services
        val mealEvent = services?.meal?.let {
            val selectedComplectsCount = selectionState
                .selectedComplects
                .complectsForService(it)
                .size
            AnalyticsEvent(
                "{FLOW_NAME}_add_service_meals".bindFlowName(flowName),
                mapOf("complects_count" to selectedComplectsCount.toString())
            )
        }
        val baggageEvent = services?.baggage?.let {
            val selectedComplectsCount = selectionState
                .selectedComplects
                .complectsForService(it)
                .size
            AnalyticsEvent(
                "{FLOW_NAME}_add_service_baggage".bindFlowName(flowName),
                mapOf("complects_count" to selectedComplectsCount.toString())
            )
        }
        // An insurance event is created only if isInsuranceAdded says insurance was added to the
        // current selection.
        val insuranceEvent = services
            ?.insurance
            ?.takeIf {
                isInsuranceAdded(selectionState, it)
            }?.let {
                // This count comes from the first complect's maxCount, not from the number of
                // selected complects. For example, a maxCount of 3 gives "3". If there is no first
                // complect, the count is "0".
                val complectsCount = it.firstComplect?.maxCount ?: 0
                AnalyticsEvent(
                    "{FLOW_NAME}_add_service_insurance".bindFlowName(flowName),
                    mapOf("complects_count" to complectsCount.toString())
                )
            }
        // A non-empty check-in seat selection takes priority, and its event is logged with no
        // complects_count. Otherwise the count of booked seat complects is used, if a seat service
        // exists.
        val seatSelectEvent = if (isCheckInSeatSelected()) {
            AnalyticsEvent(
                "{FLOW_NAME}_add_service_seats".bindFlowName(flowName)
            )
        } else services?.seat?.let {
            val selectedSeatsCount = selectionState.selectedComplects.complectsForService(it).size
            AnalyticsEvent(
                "{FLOW_NAME}_add_service_seats".bindFlowName(flowName),
                mapOf("complects_count" to selectedSeatsCount.toString())
            )
        }
        val events = listOf(
            mealEvent,
            baggageEvent,
            insuranceEvent,
            seatSelectEvent
        )
        // Services that are missing, and insurance that was not added, leave null entries, and
        // these are dropped here. The list can therefore be empty, in which case
        // logAnalyticsServicesSelection logs nothing.
        return events.filterNotNull()
    }

    /**
     * Only cancelled seats and baggage are logged. Cancelling any other service type sends no
     * event.
     */
    override fun logAnalyticsServiceCancel(type: ServicesSelection.ServiceType) {
        when (type) {
            ServicesSelection.ServiceType.SeatBooking -> {
                analyticsService.logEvent("{FLOW_NAME}_seat_canceled".bindFlowName(flowName))
            }
            ServicesSelection.ServiceType.Baggage -> {
                analyticsService.logEvent("{FLOW_NAME}_baggage_rejection".bindFlowName(flowName))
            }
            else -> Unit
        }
    }

    /**
     * These names have no "{FLOW_NAME}" part, so the same event is logged in every flow. Only meal
     * and seat types are reported.
     */
    override fun logAnalyticsDisabledServiceSegmentShown(type: ServicesSelection.ServiceType) {
        when (type) {
            ServicesSelection.ServiceType.Meal -> {
                analyticsService.logEvent("disabled_meal_shown")
            }
            ServicesSelection.ServiceType.SeatBooking -> {
                analyticsService.logEvent("disabled_seat_shown")
            }
            else -> Unit
        }
    }

    override fun logAnalyticsDisabledServiceFirstTap(type: ServicesSelection.ServiceType) {
        when (type) {
            ServicesSelection.ServiceType.Meal -> {
                analyticsService.logEvent("disabled_meal_first_tap")
            }
            ServicesSelection.ServiceType.SeatBooking -> {
                analyticsService.logEvent("disabled_seat_first_tap")
            }
            else -> Unit
        }
    }

    /**
     * The booking prefix is fixed here and does not depend on flowName.
     */
    override fun logAnalyticsSeatSelectionAvailability(count: Int) {
        analyticsService.logEvent(
            AnalyticsEvent(
                "booking_available_seat_choosing_entries", mapOf("count" to count.toString())
            )
        )
    }

    override fun logAnalyticsBaggageBackTap() {
        analyticsService.logEvent("{FLOW_NAME}_baggage_back".bindFlowName(flowName))
    }

    /**
     * The parameter map has one entry, keyed by the direction string itself with rfisc as its
     * value, so the key changes from call to call.
     */
    override fun logAnalyticsBaggageSelectionTap(direction: String, rfisc: String) {
        analyticsService.logEvent(
            AnalyticsEvent(
                "{FLOW_NAME}_baggage_selection_tap".bindFlowName(flowName),
                mapOf(direction to rfisc)
            )
        )
    }

    override fun logAnalyticsBaggageUnselectionTap(direction: String, rfisc: String) {
        analyticsService.logEvent(
            AnalyticsEvent(
                "{FLOW_NAME}_baggage_unselection_tap".bindFlowName(flowName),
                mapOf(direction to rfisc)
            )
        )
    }

    override fun logAnalyticsBaggageSaveTap() {
        analyticsService.logEvent("{FLOW_NAME}_baggage_save".bindFlowName(flowName))
    }

    /**
     * This returns true if any entry in the check-in seat selection state has a non-empty value.
     * An empty map gives false.
     */
    private fun isCheckInSeatSelected(): Boolean {
        val checkInSeatSelectionState = selectionStateAdapter.getCheckInSeatSelectionState()
        return checkInSeatSelectionState.values.any { it.isNotEmpty() }
    }
}
