/*
 * Type token resolving the UtairService passed to the check-in checkout adapter.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.UtairService

internal class CheckInUtairServiceTypeRef : TypeReference<UtairService>()
