/*
 * Tests the main screen's Orders tab and the order repository against bookings put into the
 * backend's store. seedBooking builds a paid one-segment booking leaving a given number of hours
 * from now, with fare services in its extras, and adds it to the backend; the app learns of it
 * only when openOrders registers the order through UserOrdersInteractor, opens MainActivity on its
 * first page and waits for the ticket call and the order's city on screen. The tests check the
 * check-in texts that follow from departure time, the fare services on the details screen,
 * itinerary e-mails that succeed and fail, and that the payment post-processing list keeps an
 * order marked while a load runs. The helpers sit in a companion so OrderServicesTest can reuse
 * them.
 */
package ru.ralvodex.utair.ui.booking.orders

import android.content.DialogInterface
import android.preference.PreferenceManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.widget.EditText
import com.github.salomonbrys.kodein.instance
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderListTest : AppTest() {

    companion object {
        /** A paid booking of IVANOV on one flight from Moscow to St Petersburg [hours] from now. */
        fun seedBooking(backend: StandInBackend, hours: Long, standby: Boolean = false, passengers: Int = 1): StoredBooking {
            val (rloc, orderId) = backend.bookings.nextIds()
            // LocalDateTime.toString leaves out zero seconds, so a time cut to the minute prints
            // as yyyy-MM-ddTHH:mm and the appended ":00" completes the seconds; without the cut
            // the string could carry seconds twice.
            val departure = LocalDateTime.now().plusHours(hours).withNano(0).withSecond(0)
            // duration is in seconds: 5400 / 60 = 90, the same 90 minutes that separate arrival
            // from departure.
            val segment = mapOf(
                "departureTime" to "$departure:00", "arrivalTime" to "${departure.plusMinutes(90)}:00",
                "departureCityCode" to "MOW", "departureCityName" to "Moscow", "departurePortCode" to "VKO", "departurePortName" to "Vnukovo",
                "arrivalCityCode" to "LED", "arrivalCityName" to "St Petersburg", "arrivalPortCode" to "LED", "arrivalPortName" to "Pulkovo",
                "aircompanyCode" to "UT", "flightNumber" to "123", "duration" to 5400, "standby" to standby)
            // take(passengers) gives one passenger for 1 and two for 2; any larger count still
            // gives two.
            val booking = StoredBooking(rloc, orderId, listOf(segment),
                listOf("IVAN", "PETR").take(passengers).map { mapOf("firstName" to it, "lastName" to "IVANOV", "birthDate" to "1990-01-01", "category" to "ADT") },
                5000.0, "RUB", "ivan@example.com", null, null, paid = true)
            // One included baggage service at price 0 and one exchange charged at 1500; the
            // details test looks for both by name.
            booking.extras["fare"] = mapOf("marketingFareId" to "MF2", "marketingFareCode" to "Standard", "marketingFareCode2" to "STANDARD",
                "fareServices" to listOf(
                    mapOf("code" to "BAG", "fullName" to "Baggage 23 kg", "name" to "Baggage", "value" to "23 kg", "price" to "0", "status" to "INCLUDED", "collapsed" to false),
                    mapOf("code" to "EXCH", "fullName" to "Exchange before departure", "name" to "Exchange", "value" to "", "price" to "1500", "status" to "CHARGE", "collapsed" to false)))
            // Only the backend's store learns of the booking here; the app finds it after
            // openOrders registers the order.
            backend.bookings.all += booking
            return booking
        }

        /** The main screen on its Orders tab, after the app was told of [booking] as checkout tells it. */
        fun openOrders(backend: StandInBackend, booking: StoredBooking): MainActivity {
            // The count of ticket calls is taken first, so the wait below needs a call made after
            // the order was registered.
            val asked = backend.callsTo("booking/ticket").size
            // commit writes synchronously, so the value is stored before MainActivity is built and
            // reads it.
            PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
            AppHost.application.kodein.instance<UserOrdersInteractor>().addNewOrder(
                OrderStub(OrderDescriptor(booking.orderId, booking.rloc, "IVANOV"), "Moscow", "St Petersburg", null, null, false), false)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Page 0 of the pager is the Orders tab the helper's comment names.
            activity.findViewById<ViewPager>(ru.ralvodex.utair.R.id.viewPager).currentItem = 0
            // Both conditions are needed: a new ticket call and the order's departure city on
            // screen.
            AppHost.waitFor("the order") { backend.callsTo("booking/ticket").size > asked && AppHost.screenTexts(activity).any { it.contains("Moscow") } }
            AppHost.passTime(1_000)
            return activity
        }
    }

    @Test
    fun `the orders tab shows an order the stand-in knows`() {
        AppHost.awaitAppInit()
        // Six hours ahead lies within the 24 hours before departure, so check-in is open.
        val booking = seedBooking(backend, hours = 6)

        val texts = AppHost.screenTexts(openOrders(backend, booking))

        assertTrue(backend.callsTo("booking/ticket").isNotEmpty())
        assertTrue(texts.toString(), texts.any { it.contains("Moscow") })
        // Check-in is open, and closes 40 minutes before departure.
        val closes = java.time.LocalTime.parse((booking.segments[0]["departureTime"] as String).substringAfter('T')).minusMinutes(40)
        assertTrue(texts.toString(), texts.contains("Check-in closes at ${closes.toString().take(5)}"))
    }

    @Test
    fun `a segment's fare services are shown`() {
        AppHost.awaitAppInit()
        // Thirty hours ahead is more than a day away, so check-in has not opened yet.
        val main = openOrders(backend, seedBooking(backend, hours = 30))

        main.findViewById<android.view.View>(ru.ralvodex.utair.R.id.tariffInfoLabel).performClick()
        AppHost.passTime(500)
        // The label only asks for the details activity; the test builds it from the recorded
        // intent.
        val intent = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
        val details = Robolectric.buildActivity(ru.ralvodex.utair.ui.booking.order_details.OrderDetailsActivity::class.java, intent).setup().get()
        AppHost.waitFor("the fare services") { AppHost.screenTexts(details).any { it.contains("Exchange") } }
        val texts = AppHost.screenTexts(details)
        assertTrue(texts.toString(), texts.any { it.contains("Baggage") })
        // A day and more before departure, check-in is not open yet.
        assertTrue(AppHost.screenTexts(main).contains("Check-in opens 24 hours before departure"))
    }

    @Test
    fun `an itinerary is e-mailed, and a failure is reported`() {
        AppHost.awaitAppInit()
        // A stand-by booking, so the order shows its stand-by label.
        val booking = seedBooking(backend, hours = 48, standby = true)
        val activity = openOrders(backend, booking)
        assertTrue(AppHost.screenTexts(activity).contains("Standby booking"))

        // Each send opens the e-mail dialog, types the address, confirms, and waits until the
        // backend's last itinerary call carries that exact address.
        fun send(email: String) {
            activity.findViewById<android.view.View>(ru.ralvodex.utair.R.id.sendItineraryButton).performClick()
            AppHost.passTime(500)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(ru.ralvodex.utair.R.id.inputView)!!.setText(email)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.waitFor("the itinerary call") { backend.callsTo("booking/itinerary/send").lastOrNull()?.query?.get("email") == email }
            AppHost.passTime(1_000)
        }

        send("ivan@example.com")
        // The backend records each sent itinerary as an address paired with the booking's rloc.
        assertEquals(listOf("ivan@example.com" to booking.rloc), backend.orders.itinerariesSent)
        assertTrue(AppHost.screenTexts(activity).toString(), AppHost.screenTexts(activity).contains("The itinerary was sent to your email"))

        // The success snackbar's action is clicked and time passed before the next send, whose own
        // message is then checked.
        activity.findViewById<android.view.View>(android.support.design.R.id.snackbar_action).performClick()
        AppHost.passTime(1_000)

        // The stand-in no longer knows the booking: the send fails and says so.
        backend.bookings.all.remove(booking)
        send("petr@example.com")
        // Still one entry: the failed send left nothing in the sent list.
        assertEquals(1, backend.orders.itinerariesSent.size)
        assertTrue(AppHost.screenTexts(activity).toString(), AppHost.screenTexts(activity).contains("Could not send the itinerary"))
    }

    @Test
    fun `an order marked for payment post-processing while the orders load stays marked for the next load`() {
        AppHost.awaitAppInit()
        val booking = seedBooking(backend, hours = 6)
        val paidMeanwhile = seedBooking(backend, hours = 8)
        val postProcessing = AppHost.application.kodein.instance<PaymentPostProcessOrderRepository>()
        // The first booking is marked before the load is made.
        postProcessing.addToPostProcessingList(booking.rloc, null)

        // The load takes the marked orders when it is made; the second is marked before it answers.
        val load = AppHost.application.kodein.instance<OrderRepository>().fetchOrders(null, listOf(OrderDescriptor(booking.orderId, booking.rloc, "IVANOV")))
        postProcessing.addToPostProcessingList(paidMeanwhile.rloc, null)
        load.blockingGet()
        // Only the order marked after the load was made stays; the one the load took is no longer
        // in the list once it answers.
        assertEquals(listOf(paidMeanwhile.rloc), postProcessing.getPostProcessingRlocList(null))
    }
}
