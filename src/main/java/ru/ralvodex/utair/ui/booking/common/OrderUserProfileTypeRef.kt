/*
 * Type token resolving the RxUserProfile passed to the order checkout adapter.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.models.profile.RxUserProfile

internal class OrderUserProfileTypeRef : TypeReference<RxUserProfile>()
