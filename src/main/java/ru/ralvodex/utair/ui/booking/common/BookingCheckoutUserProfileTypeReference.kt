/*
 * Kodein type token for the RxUserProfile given to the checkout operations adapter.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.models.profile.RxUserProfile

internal class BookingCheckoutUserProfileTypeReference : TypeReference<RxUserProfile>()
