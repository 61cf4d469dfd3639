package ru.ralvodex.utair.di

import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataAdapter
import ru.ralvodex.utair.domain.analytic_adapters.profile.ProfileAnalyticsAdapter
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractor
import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.checkin.result.OrderServicesScreenFactory
import ru.ralvodex.utair.ui.models.profile.RxUserProfile

/** Looks up one binding per flow in the Kodein graph that UTairApplication builds. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AppKodeinGraphTest : AppTest() {

    private val kodein get() = AppHost.application.kodein

    @Test
    fun `the booking flow finds its cache, selection state and flight list`() {
        // Two lookups must return one object. A binding that builds anew on each lookup would give
        // two and fail.
        assertSame(kodein.instance<RxDataCache<BookingData>>(), kodein.instance<RxDataCache<BookingData>>())
        assertSame(kodein.instance<ServiceSelectionStateAdapter>(), kodein.instance<ServiceSelectionStateAdapter>())
        assertSame(kodein.instance<FlightListInteractor>(), kodein.instance<FlightListInteractor>())
    }

    @Test
    fun `the checkout and services screens find their adapters`() {
        // The "booking_binding" tag selects the booking variant among tagged bindings of the same
        // type.
        assertNotNull(kodein.instance<CheckoutOperationsAdapter>("booking_binding"))
        // A factory keyed by a String argument and tagged "order_services_binding". It is invoked
        // with an order id.
        assertNotNull(kodein.factory<String, CheckoutOperationsAdapter>("order_services_binding").invoke("order-1"))
        assertNotNull(kodein.instance<ServiceAnalyticsAdapter>("booking_binding"))
        // An untagged factory taking a String, distinct from the untagged no-argument
        // ServiceSelectionStateAdapter binding looked up in the booking test.
        assertNotNull(kodein.factory<String, ServiceSelectionStateAdapter>().invoke("order-1"))
        assertNotNull(kodein.instance<OrderServicesScreenFactory>())
    }

    @Test
    fun `the check-in and profile flows find their interactor and profile`() {
        assertNotNull(kodein.instance<CheckInDataAdapter>())
        assertNotNull(kodein.instance<CheckInInteractor>())
        // The user profile must be one shared object for the whole graph.
        assertSame(kodein.instance<RxUserProfile>(), kodein.instance<RxUserProfile>())
        assertNotNull(kodein.instance<ProfileAnalyticsAdapter>())
    }
}
