/*
 * Partial state carrying the logged-in user's status card, possibly null.
 */
package ru.ralvodex.utair.ui.promotions.promo_list

import ru.ralvodex.utair.domain.models.profile.StatusCardInfo

data class UserProfileAvailable(val statusCardInfo: StatusCardInfo?) : PartialState()
