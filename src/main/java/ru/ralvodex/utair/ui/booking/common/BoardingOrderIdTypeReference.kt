/*
 * Kodein type token for the String order id passed to the boarding factory.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal class BoardingOrderIdTypeReference : TypeReference<String>()
