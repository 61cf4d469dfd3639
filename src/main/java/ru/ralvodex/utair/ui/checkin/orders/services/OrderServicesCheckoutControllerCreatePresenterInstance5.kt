/*
 * Subclasses Kodein's TypeReference to carry the ResourceReader type for a dependency lookup.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.util.resources.ResourceReader

internal class OrderServicesCheckoutControllerCreatePresenterInstance5 :
    TypeReference<ResourceReader>()
