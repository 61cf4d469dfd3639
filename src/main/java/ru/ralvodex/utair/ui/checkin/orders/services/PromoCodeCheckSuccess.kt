/*
 * State change carrying the promo code check response; equality follows the response.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

data class PromoCodeCheckSuccess(val result: PromoCodeCheckResponse): PartialState()
