/*
 * Routes the seat-selection screen to its neighbouring screens by building Conductor controllers
 * and placing them on the shared router. Each method builds its target with the arguments it needs
 * and picks a horizontal or fade transaction. The failure route replaces the top controller
 * instead of stacking on it.
 */
package ru.ralvodex.utair.ui.checkin.seats

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router

import ru.ralvodex.utair.ui.checkin.datareceivingfailed.ServicesReceivingFailedController
import ru.ralvodex.utair.ui.checkin.result.CheckInController
import ru.ralvodex.utair.ui.checkin.seats.models.ComfortSeatTypeUM
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectParamsUM
import ru.ralvodex.utair.ui.checkin.seats.seatdescription.SeatDescriptionController
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.obtainFadeTransaction
import ru.ralvodex.utair.ui.util.obtainHorizontalTransaction
import ru.ralvodex.utair.ui.util.pushControllerFade
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.routeToMainScreen

class SeatSelectionRouter(
  private val controller: Controller,
  private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!),
  SeatSelectionMvp.Router {
  override fun routeToMainScreen(): Unit = routeToMainScreen(controller.activityUnsafe)

  override fun openSeatSelection(segmentId: String) {
    // Only the segment is known here; both remaining parameters stay null.
    val controllerUm = SeatSelectParamsUM(segmentId, null, null)
    val seatSelectionController = SeatSelectionController.create(controllerUm)
    conductorRouter.pushControllerHorizontal(seatSelectionController)
  }

  override fun openCheckInStatusScreen(passengerUids: Set<String>, segmentIds: List<String>) {
    val checkInResultController = CheckInController.create(
      passengerUids.toList(),
      segmentIds,
      false
    )
    conductorRouter.pushController(checkInResultController
      .obtainHorizontalTransaction()
      .tag("checkin_in_controller"))
  }

  override fun openSeatDescriptionScreen(
    seatNumber: String, column: Float, comfortSeatType: ComfortSeatTypeUM, previouslySelected: Boolean) {
    val descriptionController = SeatDescriptionController.create(
      seatNumber, column, comfortSeatType.ordinal, previouslySelected).apply {
      // Setting the target lets the description screen reach the seat-selection controller this
      // router was built with.
      targetController = this@SeatSelectionRouter.controller
    }
    conductorRouter.pushControllerFade(descriptionController)
  }

  override fun routeToServicesReceivingFailedScreen()  {
    val controller = ServicesReceivingFailedController()
    // Replacing rather than pushing means back navigation does not return to the screen that
    // failed.
    conductorRouter.replaceTopController(controller.obtainFadeTransaction())
  }
}
