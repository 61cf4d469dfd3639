/*
 * Subclasses Kodein's TypeReference to carry the ErrorDetailsExtractor type for a dependency
 * lookup.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

internal class OrderServicesCheckoutControllerCreatePresenterInstance3 :
    TypeReference<ErrorDetailsExtractor>()
