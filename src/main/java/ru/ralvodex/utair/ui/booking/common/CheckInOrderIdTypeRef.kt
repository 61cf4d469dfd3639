/*
 * Type token for the String order id that keys the check-in services-cache factory.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal class CheckInOrderIdTypeRef : TypeReference<String>()
