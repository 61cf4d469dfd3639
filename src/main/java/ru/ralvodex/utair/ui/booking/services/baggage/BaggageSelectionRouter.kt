/*
 * Closes the baggage selection screen by popping the current Conductor controller, and passes the
 * router's activity to the base router.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import com.bluelinelabs.conductor.Router

import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class BaggageSelectionRouter(private val conductorRouter: Router) : AppBaseRouter(conductorRouter.activity!!),
    BaggageSelectionMvp.Router{

    override fun closeBaggageSelectionScreen() {
        conductorRouter.popCurrentController()
    }
}
