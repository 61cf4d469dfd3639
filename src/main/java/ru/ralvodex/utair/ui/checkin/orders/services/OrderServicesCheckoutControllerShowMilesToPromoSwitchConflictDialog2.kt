/*
 * Takes the AlertDialog that will host the warning and builds its content view on the controller's
 * activity. The title, message and button labels come from the dialog's context. Each of the two
 * buttons sends a PromoMilesConflictResolution to the controller's relay and then dismisses the
 * dialog. Both resolutions sent from this dialog have a false second flag, while those from the
 * promo-to-miles dialog have a true one.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import android.support.v7.app.AlertDialog

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.views.BaseDialogView

internal class OrderServicesCheckoutControllerShowMilesToPromoSwitchConflictDialog2(private val controller: OrderServicesCheckoutController)
    : Function1<AlertDialog, BaseDialogView> {
    override fun invoke(dialog: AlertDialog): BaseDialogView {
        return BaseDialogView(controller.activityUnsafe)
                .withTitle(dialog.context.getString(R.string.booking_checkout_warning_title))
                .withMessage(dialog.context.getString(R.string.booking_checkout_miles_promo_conflict))
                .withPositiveButton(dialog.context.getString(R.string.booking_checkout_conflict_enter_promo_code)) {
                    // The positive button sends false, false. Because of the safe call, a null
                    // relay drops the choice, but the dialog still closes.
                    controller.promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(
                            false,
                            false
                    ))
                    dialog.dismiss()
                }
                .withNegativeButton(dialog.context.getString(ru.utair.android.R.string.action_close)) {
                    // Closing sends true as the first flag, the opposite of the positive button,
                    // so the receiver can tell the two choices apart.
                    controller.promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(
                            true,
                            false
                    ))
                    dialog.dismiss()
                }
    }
}
