/*
 * Hosts a food gallery controller in an activity whose setup travels through intent extras. The
 * two companion factories write the ids, the optional selected id and the flow type's ordinal
 * under fixed keys. createController reads the same keys back and chooses the order or booking
 * controller by whether an order id is present. onCreate then lets the layout extend under the
 * system bars on Lollipop and later.
 */
package ru.ralvodex.utair.ui.booking.services.food.gallery

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.util.getStringExtraOrThrow

class FoodGalleryActivity : BaseControllerActivity() {
    /**
     * Only createForOrder puts the order id extra, so an intent built by createForBooking takes
     * the booking branch. The key strings here must stay identical to those the factories write.
     */
    override fun createController(): Controller {
        val controller =
                if (intent.getStringExtra("ru.ralvodex.utair.ui.order_id") != null) {
                    FoodGalleryController.createForOrder(
                            intent.getStringExtraOrThrow("ru.ralvodex.utair.ui.passenger_id"),
                            intent.getStringExtraOrThrow("ru.ralvodex.utair.ui.segment_id"),
                            intent.getStringExtraOrThrow("ru.ralvodex.utair.ui.complect_group_id"),
                            intent.getStringExtra("ru.ralvodex.utair.ui.id_selected"),
                            intent.getStringExtra("ru.ralvodex.utair.ui.order_id"),
                            intent.getIntExtra("ru.ralvodex.utair.ui.services_flow_type", 0)
                    )
                } else FoodGalleryController.createForBooking(
                        intent.getStringExtraOrThrow("ru.ralvodex.utair.ui.passenger_id"),
                        intent.getStringExtraOrThrow("ru.ralvodex.utair.ui.segment_id"),
                        intent.getStringExtraOrThrow("ru.ralvodex.utair.ui.complect_group_id"),
                        intent.getStringExtra("ru.ralvodex.utair.ui.id_selected"),
                        intent.getIntExtra("ru.ralvodex.utair.ui.services_flow_type", 0)
                )
        return controller as Controller
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            // Layout fullscreen lets the content draw behind the status bar, and layout stable
            // keeps the reported insets the same when bars show or hide. Assigning the value
            // replaces any flags set before.
            val systemUiFlags: Int =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = systemUiFlags
        }
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? = null

    companion object {
        fun createForBooking(context: Context,
                             passengerId: String,
                             segmentId: String,
                             serviceGroupId: String,
                             selectedId: String?): Intent {
            // The booking intent leaves out the order id and always records AppFlowType.Booking,
            // so the activity builds the booking controller.
            val intent = Intent(context, FoodGalleryActivity::class.java)
            intent.putExtra("ru.ralvodex.utair.ui.passenger_id", passengerId)
            intent.putExtra("ru.ralvodex.utair.ui.segment_id", segmentId)
            intent.putExtra("ru.ralvodex.utair.ui.complect_group_id", serviceGroupId)
            intent.putExtra("ru.ralvodex.utair.ui.id_selected", selectedId)
            intent.putExtra("ru.ralvodex.utair.ui.services_flow_type", AppFlowType.Booking.ordinal)
            return intent
        }

        /**
         * Unlike createForBooking, this stores the caller's appFlowType, as its ordinal, alongside
         * the order id. A null selectedId is written too and read back as null.
         */
        fun createForOrder(context: Context,
                           passengerId: String,
                           segmentId: String,
                           serviceGroupId: String,
                           selectedId: String?,
                           orderId: String,
                           appFlowType: AppFlowType): Intent {
            val intent = Intent(context, FoodGalleryActivity::class.java)
            intent.putExtra("ru.ralvodex.utair.ui.passenger_id", passengerId)
            intent.putExtra("ru.ralvodex.utair.ui.segment_id", segmentId)
            intent.putExtra("ru.ralvodex.utair.ui.complect_group_id", serviceGroupId)
            intent.putExtra("ru.ralvodex.utair.ui.id_selected", selectedId)
            intent.putExtra("ru.ralvodex.utair.ui.order_id", orderId)
            intent.putExtra("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
            return intent
        }
    }
}
