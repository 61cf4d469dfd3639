/*
 * Holds the data behind one promo code section of the promotion list: the code's info, its title
 * and two flags.
 */
package ru.ralvodex.utair.ui.promotions.promo_list.models

import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo

data class PromoCodeSectionUM(val promoCodeInfo: PromoCodeInfo,
                              val promoCodeTitle: String,
                              val isNewYearPromotion: Boolean,
                              val isExpired: Boolean)
