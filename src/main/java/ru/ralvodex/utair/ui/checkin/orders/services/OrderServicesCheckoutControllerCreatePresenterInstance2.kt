/*
 * Subclasses Kodein's TypeReference to carry the RxUserProfile type for a dependency lookup.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.models.profile.RxUserProfile

internal class OrderServicesCheckoutControllerCreatePresenterInstance2 :
    TypeReference<RxUserProfile>()
