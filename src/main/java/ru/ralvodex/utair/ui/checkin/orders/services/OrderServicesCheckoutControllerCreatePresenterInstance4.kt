/*
 * Subclasses Kodein's TypeReference to keep the full DisplayableDataTransformer type with all
 * three type arguments, which erasure would otherwise drop at runtime.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails

internal class OrderServicesCheckoutControllerCreatePresenterInstance4 :
    TypeReference<DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>>()
