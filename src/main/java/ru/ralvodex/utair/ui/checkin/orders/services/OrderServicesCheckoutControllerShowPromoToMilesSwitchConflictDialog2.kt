/*
 * Takes the AlertDialog that will host the warning and builds its content view on the controller's
 * activity. The title, message and button labels come from the dialog's context. Each of the two
 * buttons sends a PromoMilesConflictResolution to the controller's relay and then dismisses the
 * dialog. Both resolutions sent from this dialog have a true second flag, which sets them apart
 * from the miles-to-promo dialog.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import android.support.v7.app.AlertDialog

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.views.BaseDialogView

internal class OrderServicesCheckoutControllerShowPromoToMilesSwitchConflictDialog2(private val controller: OrderServicesCheckoutController)
    : Function1<AlertDialog, BaseDialogView> {
    override fun invoke(dialog: AlertDialog): BaseDialogView {
        return BaseDialogView(controller.activityUnsafe)
                .withTitle(dialog.context.getString(R.string.booking_checkout_warning_title))
                .withMessage(dialog.context.getString(R.string.booking_checkout_promo_miles_conflict))
                .withPositiveButton(dialog.context.getString(R.string.booking_checkout_conflict_use_miles)) {
                    // The positive button sends true, true. With a null relay the choice is
                    // dropped, but the dialog still closes.
                    controller.promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(
                            true,
                            true
                    ))
                    dialog.dismiss()
                }
                .withNegativeButton(dialog.context.getString(ru.utair.android.R.string.action_close)) {
                    // Closing sends false as the first flag, the opposite of the positive button,
                    // so the receiver can tell the two choices apart.
                    controller.promoMilesConflictResolveRelay?.accept(PromoMilesConflictResolution(
                            false,
                            true
                    ))
                    dialog.dismiss()
                }
    }
}
