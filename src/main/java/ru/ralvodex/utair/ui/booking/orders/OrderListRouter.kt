/*
 * Builds navigation actions for the order list: each route method returns a lambda instead of
 * navigating, and the screen opens only when the caller invokes it. Invoking a lambda either
 * starts an activity through the router's context or, for important booking info, builds and shows
 * an expanded bottom sheet. Arguments are captured when the lambda is created, and any mapping of
 * them runs again on every invocation.
 */
package ru.ralvodex.utair.ui.booking.orders

import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.orders.BookingNotificationDetails
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.order_details.OrderDetailsActivity
import ru.ralvodex.utair.ui.checkin.CheckinFlowActivity
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesFlowActivity
import ru.ralvodex.utair.ui.mappers.orders.toUiModel
import ru.ralvodex.utair.ui.order_archive.OrderArchiveActivity
import ru.ralvodex.utair.ui.util.layoutInflater

class OrderListRouter(private val context: Context) : OrderList.Router {
    override fun routeToSegmentTariffServicesScreen(
        orderDescriptor: OrderDescriptor,
        segmentId: String
    ): () -> Unit {
        // The orderDescriptor is mapped to its UI model inside the lambda, so the mapping runs on
        // each invocation and not when the route is requested.
        return {
            context.startActivity(
                OrderDetailsActivity.createIntent(context, orderDescriptor.toUiModel(), segmentId)
            )
        }
    }

    override fun routeToOrderServicesScreen(orderDescriptor: OrderDescriptor): () -> Unit {
        return { context.startActivity(OrderServicesFlowActivity.createForOrder(context, orderDescriptor.orderId)) }
    }

    override fun routeToOrderArchiveScreen(): () -> Unit {
        return { context.startActivity(Intent(context, OrderArchiveActivity::class.java)) }
    }

    override fun routeToBookingViewScreen(lastName: String, flightNumber: String, bookingIdentifier: String): () -> Unit {
        return {
            // Named arguments matter here because BookingSearchParams takes flightNumber first,
            // lastName second and bookingIdentifier third, which differs from this method's
            // parameter order.
            context.startActivity(CheckinFlowActivity.createBookingSearchIntent(
               context = context,
               searchParams = BookingSearchParams(flightNumber, lastName, bookingIdentifier)
            ))
        }
    }

    override fun routeToImportantInfoScreen(details: BookingNotificationDetails): () -> Unit {
        return {
            BottomSheetDialog(context).run {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                val bottomSheetContent = this@OrderListRouter.context.layoutInflater()
                    .inflate(R.layout.content_booking_important_info, null, false)
                val title = bottomSheetContent.findViewById<TextView>(R.id.title)
                val text1 = bottomSheetContent.findViewById<TextView>(R.id.text1)
                val list1 = bottomSheetContent.findViewById<TextView>(R.id.list1)
                val text2 = bottomSheetContent.findViewById<TextView>(R.id.text2)
                title.text = details.title
                text1.text = details.paragraph1
                list1.text = details.paragraph2
                text2.text = details.paragraph3
                // A null or empty paragraph hides its view, while the title is always shown even
                // when it is empty.
                text1.setVisible(!details.paragraph1.isNullOrEmpty())
                list1.setVisible(!details.paragraph2.isNullOrEmpty())
                text2.setVisible(!details.paragraph3.isNullOrEmpty())
                setContentView(bottomSheetContent, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                show()
                // The sheet container is looked up after show(), and setting STATE_EXPANDED opens
                // the sheet at its full content height instead of its collapsed peek height.
                val bottomSheetBehavior = BottomSheetBehavior.from<FrameLayout>(
                   findViewById(R.id.design_bottom_sheet)
                )
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
