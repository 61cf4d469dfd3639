/*
 * Kodein type token that captures CheckoutDetailsTransformer for bindings and lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.transformers.CheckoutDetailsTransformer

internal object BookingModuleProvider5 : TypeReference<CheckoutDetailsTransformer>()
