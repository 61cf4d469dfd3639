/*
 * Hosts the order tariff-services screen as a Conductor controller inside its own activity.
 * createIntent packs the order descriptor and the segment id into intent extras. createController
 * reads them back and builds the controller from the descriptor's order id and the segment id.
 */
package ru.ralvodex.utair.ui.booking.order_details

import android.content.Context
import android.content.Intent

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.models.orders.OrderDescriptorUM
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.util.getParcelableExtraOrThrow
import ru.ralvodex.utair.ui.util.getStringExtraOrThrow

class OrderDetailsActivity : BaseControllerActivity() {

    override fun createController(): Controller {
        // Both extras are required, and the OrThrow helpers fail when either one is absent, so
        // start this activity through createIntent.
        val orderDescriptorUM = intent.getParcelableExtraOrThrow<OrderDescriptorUM>(ARG_ORDER_DESCRIPTOR_UM)
        val segmentId = intent.getStringExtraOrThrow(ARG_SEGMENT_ID)

        return OrderDetailsTariffServicesController.create(orderDescriptorUM.orderId, segmentId)
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? = null

    companion object {

        fun createIntent(context: Context, orderDescriptor: OrderDescriptorUM, segmentId: String) : Intent {
            return Intent(context, OrderDetailsActivity::class.java).apply {
                putExtra(ARG_ORDER_DESCRIPTOR_UM, orderDescriptor)
                putExtra(ARG_SEGMENT_ID, segmentId)
            }
        }

        private const val ARG_ORDER_DESCRIPTOR_UM = "ru.ralvodex.utair.ui.order_id"
        private const val ARG_SEGMENT_ID = "ru.ralvodex.utair.ui.segment_id"
    }
}
