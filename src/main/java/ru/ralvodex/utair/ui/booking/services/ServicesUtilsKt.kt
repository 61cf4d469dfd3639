/*
 * Shared helpers for the booking services screens: they build per-segment summaries from forward
 * and return flights, test ids against an "ALL" wildcard, show or hide a discount label, create
 * the services-not-found error, and resolve selection-state and analytics adapters from Kodein.
 * Adapter lookup depends on whether a flow key is given: without one a plain instance is fetched,
 * and with one a String-argument factory is invoked with that key.
 */
package ru.ralvodex.utair.ui.booking.services

import android.widget.TextView

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SegmentSummary

fun initializeSegmentsSummary(forwardSegments: List<Segment>,
                              returnSegments: List<Segment>): List<SegmentSummary> {
    // Forward segments come first, so return segments are indexed after them; for example, two
    // forward and one return segment give ids "0", "1" and "2", with "2" marked Direction.Back.
    // Two empty lists give an empty result.
    val segments = forwardSegments.map { it to Direction.To } + returnSegments.map { it to Direction.Back }
    return segments.mapIndexed { index, pair ->
        val (segment, direction) = pair
        SegmentSummary(index.toString(),
                segment.flightNumberFull,
                segment.departureCityCode,
                segment.arrivalCityCode,
                segment.vehicleName,
                segment.duration,
                direction
        )
    }
}

/**
 * "ALL" acts as a wildcard entry, so any id matches when it is present; an empty list matches
 * nothing.
 */
fun List<String>.containsOrAll(id: String): Boolean {
    return contains(id) || contains("ALL")
}

/**
 * Same wildcard rule as the List overload, applied to a set.
 */
fun Set<String>.containsOrAll(id: String): Boolean {
    return contains(id) || contains("ALL")
}

/**
 * A null, zero or negative discount hides the view; otherwise toInt truncates the value, so 12.7
 * is shown as 12 percent.
 */
fun TextView.setDiscountVisible(discount: Float?) {
    if (discount != null && discount > 0) {
        setVisible(true)
        text = resources.getString(R.string.discount_percent, discount.toInt())
    } else {
        setVisible(false)
    }
}

/**
 * Builds the error with fixed code and message texts and a null last argument; it is only returned
 * here, so callers decide whether to emit or throw it.
 */
fun createServicesNotFoundError() = ServerError.ServicesNotFound(
        "ServicesNotFound",
        "Services not found",
        "no services and no purchased complects available",
        null
)

@Suppress("UNCHECKED_CAST")
fun getServiceSelectionStateAdapter(flowKey: String?, kodein: Kodein): ServiceSelectionStateAdapter {
    // Without a flow key the untagged instance is fetched; with one, the untagged String-argument
    // factory is called with that key.
    return if (flowKey == null) {
        kodein.Instance(object : TypeReference<ServiceSelectionStateAdapter>() {}, null)
    } else {
        kodein.Factory(object : TypeReference<String>() {},
                object : TypeReference<ServiceSelectionStateAdapter>() {}, null).invoke(flowKey)
    }
}

@Suppress("UNCHECKED_CAST")
fun getServiceAnalyticsAdapter(flowKey: String?, appFlowType: AppFlowType, kodein: Kodein): ServiceAnalyticsAdapter {
    // Without a flow key the booking_binding instance is used whatever appFlowType is; only keyed
    // lookups look at the flow type.
    return if (flowKey == null) {
        kodein.Instance(object : TypeReference<ServiceAnalyticsAdapter>() {}, "booking_binding")
    } else {
        // Order, BoardingPass and CheckIn each map to their own tagged factory; any other type
        // goes through throwInDebug, which is given the booking_binding instance alongside the
        // exception.
        when (appFlowType) {
            AppFlowType.Order -> {
                kodein.Factory(object : TypeReference<String>() {},
                        object : TypeReference<ServiceAnalyticsAdapter>() {}, "order_services_binding").invoke(flowKey)
            }
            AppFlowType.BoardingPass -> {
                kodein.Factory(object : TypeReference<String>() {},
                        object : TypeReference<ServiceAnalyticsAdapter>() {}, "boarding_services_binding").invoke(flowKey)
            }
            AppFlowType.CheckIn -> {
                kodein.Factory(object : TypeReference<String>() {},
                        object : TypeReference<ServiceAnalyticsAdapter>() {}, "checkin_order_services_binding").invoke(flowKey)
            }
            else -> throwInDebug(UnsupportedOperationException("analytics not provided for $appFlowType"),
                    kodein.Instance(object : TypeReference<ServiceAnalyticsAdapter>() {}, "booking_binding"))
        }
    }
}
