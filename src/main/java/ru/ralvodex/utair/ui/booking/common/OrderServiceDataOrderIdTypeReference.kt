/*
 * Kodein type token for the String order id that keys the services cache factory.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal class OrderServiceDataOrderIdTypeReference : TypeReference<String>()
