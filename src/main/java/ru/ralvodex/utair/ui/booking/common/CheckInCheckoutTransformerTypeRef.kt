/*
 * Type token for the CheckoutDetails DisplayableDataTransformer resolved by
 * CheckInCheckoutOperationsAdapterBinding. Its generic arguments must match the binding exactly.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails

internal class CheckInCheckoutTransformerTypeRef : TypeReference<DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>>()
