/*
 * Kodein type token for the String order id used by OrderServicesDataToDomainAdapterFactory.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal class ServicesDataToDomainOrderIdTypeReference : TypeReference<String>()
