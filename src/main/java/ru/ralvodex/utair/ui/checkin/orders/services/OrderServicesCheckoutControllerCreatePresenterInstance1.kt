/*
 * Subclasses Kodein's TypeReference to capture the FlowEventInteractor type for a dependency
 * lookup.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor

internal class OrderServicesCheckoutControllerCreatePresenterInstance1 :
    TypeReference<FlowEventInteractor>()
