/*
 * Checks that an order whose journey ended long enough ago leaves the order list and appears on
 * the archive screen. Three bookings are seeded on the backend: one 50 hours in the past, one 20
 * hours in the past and one 6 hours ahead. The two past ones are added to the user's orders
 * through UserOrdersInteractor, and the coming one is opened through the order list. The list must
 * show the two newer orders plus an archive entry, and the archive must show only the oldest
 * order.
 */
package ru.ralvodex.utair.ui.archive

import android.content.Intent
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.ui.booking.orders.OrderListTest
import ru.ralvodex.utair.ui.order_archive.OrderArchiveActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderArchiveTest : AppTest() {

    @Test
    fun `an order whose journey ended over a day ago goes to the archive`() {
        AppHost.awaitAppInit()
        val past = OrderListTest.seedBooking(backend, hours = -50)
        val recent = OrderListTest.seedBooking(backend, hours = -20)
        val interactor = AppHost.application.kodein.instance<UserOrdersInteractor>()
        // Each stub departs now plus hours and lands 90 minutes later, so the -50 order ended 48.5
        // hours ago and the -20 order 18.5 hours ago, on either side of one day.
        for ((booking, hours) in listOf(past to -50L, recent to -20L)) {
            interactor.addNewOrder(OrderStub(OrderDescriptor(booking.orderId, booking.rloc, "IVANOV"), "Moscow", "St Petersburg",
                LocalDateTime.now().plusHours(hours), LocalDateTime.now().plusHours(hours).plusMinutes(90), false), false)
        }
        val coming = OrderListTest.seedBooking(backend, hours = 6)

        // The list holds the coming and the recent order, then the archive entry.
        val main = OrderListTest.openOrders(backend, coming)
        val list = main.findViewById<android.support.v7.widget.RecyclerView>(ru.ralvodex.utair.R.id.ordersRecyclerView)
        // Three items means coming, recent and the archive entry, with past left out of the list.
        AppHost.waitFor("both orders and the archive entry") { list.adapter!!.itemCount == 3 }

        val archive = Robolectric.buildActivity(OrderArchiveActivity::class.java,
            Intent(AppHost.application, OrderArchiveActivity::class.java)).setup().get()
        // The archive loads asynchronously, so the test waits until past.rloc appears before
        // reading its texts.
        AppHost.waitFor("the archive") { AppHost.screenTexts(archive).any { it.contains(past.rloc) } }
        val texts = AppHost.screenTexts(archive)
        assertTrue(texts.toString(), texts.contains("Moscow – St Petersburg"))
        // Neither the recent nor the coming order may show up in the archive.
        assertFalse(texts.toString(), texts.any { it.contains(recent.rloc) || it.contains(coming.rloc) })
    }
}
