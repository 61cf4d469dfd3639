package ru.ralvodex.utair.di

import android.app.Application
import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import java.util.Locale
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.ralvodex.utair.applicationModule
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.db.di.dataSourceStorageModule
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataAdapter
import ru.ralvodex.utair.data.repositories.di.repositoriesModule
import ru.ralvodex.utair.debugmodule.createBaseUrlProvider
import ru.ralvodex.utair.domain.analytic_adapters.profile.ProfileAnalyticsAdapter
import ru.ralvodex.utair.domain.di.domainModule
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractor
import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.network.networkModule
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.common.bookingModule
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.checkin.common.checkInModule
import ru.ralvodex.utair.ui.checkin.result.OrderServicesScreenFactory
import ru.ralvodex.utair.ui.defaultServerConfig
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.profile.di.profileModule

/**
 * Builds the Kodein graph from the modules and constants that UTairApplication imports, and looks
 * up one binding per flow.
 */
@RunWith(RobolectricTestRunner::class)
class AppKodeinGraphTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private val kodein = Kodein {
        import(networkModule())
        import(applicationModule())
        import(checkInModule())
        import(bookingModule())
        import(profileModule())
        import(domainModule())
        import(repositoriesModule())
        import(dataSourceStorageModule())
        constant("serverConfig") with createBaseUrlProvider(app, defaultServerConfig)()
        constant("appInfo") with AppInfo("15", "robolectric", "robolectric", "test-udid", "1080x1920-480dpi-xxhdpi",
                1080, 1920, "4.25.461.rel", 66, 1)
        bind<Locale>() with provider { Locale.getDefault() }
        bind<Context>() with instance(app as Context)
    }

    @Test
    fun `the booking flow finds its cache, selection state and flight list`() {
        assertSame(kodein.instance<RxDataCache<BookingData>>(), kodein.instance<RxDataCache<BookingData>>())
        assertSame(kodein.instance<ServiceSelectionStateAdapter>(), kodein.instance<ServiceSelectionStateAdapter>())
        assertSame(kodein.instance<FlightListInteractor>(), kodein.instance<FlightListInteractor>())
    }

    @Test
    fun `the checkout and services screens find their adapters`() {
        assertNotNull(kodein.instance<CheckoutOperationsAdapter>("booking_binding"))
        assertNotNull(kodein.factory<String, CheckoutOperationsAdapter>("order_services_binding").invoke("order-1"))
        assertNotNull(kodein.instance<ServiceAnalyticsAdapter>("booking_binding"))
        assertNotNull(kodein.factory<String, ServiceSelectionStateAdapter>().invoke("order-1"))
        assertNotNull(kodein.instance<OrderServicesScreenFactory>())
    }

    @Test
    fun `the check-in and profile flows find their interactor and profile`() {
        assertNotNull(kodein.instance<CheckInDataAdapter>())
        assertNotNull(kodein.instance<CheckInInteractor>())
        assertSame(kodein.instance<RxUserProfile>(), kodein.instance<RxUserProfile>())
        assertNotNull(kodein.instance<ProfileAnalyticsAdapter>())
    }
}
