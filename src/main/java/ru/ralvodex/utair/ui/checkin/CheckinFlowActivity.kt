package ru.ralvodex.utair.ui.checkin

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.ui.checkin.search.BookingSearchController
import ru.ralvodex.utair.ui.common.PlayApiServiceProvider
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.util.getParcelableExtraOrThrow
import ru.ralvodex.utair.ui.util.google_play.DefaultGooglePlayApiService
import ru.ralvodex.utair.ui.util.google_play.GooglePlayApiService

/**
 * The check-in flow: it starts by searching the booking given by the search params, then goes on
 * to the booking view.
 */
class CheckinFlowActivity : BaseControllerActivity(), PlayApiServiceProvider {

    private lateinit var playApiService: GooglePlayApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is lateinit, so reading googlePlayApiService before onCreate throws.
        playApiService = DefaultGooglePlayApiService(this)
    }

    override fun createController(): Controller {
        val searchParams = intent.getParcelableExtraOrThrow<BookingSearchParams>(EXTRA_BOOKING_SEARCH_PARAMS)
        return BookingSearchController.create(searchParams)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the Conductor router so that hosted controllers receive them.
        conductorRouter.onActivityResult(requestCode, resultCode, data)
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? {
        return null
    }

    override val googlePlayApiService: GooglePlayApiService
        get() = playApiService

    companion object {

        private const val EXTRA_BOOKING_SEARCH_PARAMS = "ru.ralvodex.utair.ui.booking_search_params"

        fun createBookingSearchIntent(context: Context, searchParams: BookingSearchParams): Intent {
            return Intent(context, CheckinFlowActivity::class.java).apply {
                putExtra(EXTRA_BOOKING_SEARCH_PARAMS, searchParams)
            }
        }

        /**
         * Nothing defines the positional format of a check-in deep link, so the params follow the
         * order of BookingSearchParams' constructor, as the booking deep link follows its own
         * fields: 0 flight number, 1 last name, 2 booking identifier, 3 segment id (optional). A
         * missing required position throws IllegalArgumentException.
         */
        fun createDeepLinkOpenIntent(context: Context, params: List<String>): Intent {
            val flightNumber = params.getOrNull(0)
            requireNotNull(flightNumber) { "missing flight number" }
            val lastName = params.getOrNull(1)
            requireNotNull(lastName) { "missing last name" }
            val bookingIdentifier = params.getOrNull(2)
            requireNotNull(bookingIdentifier) { "missing booking identifier" }
            val segmentId = params.getOrNull(3)

            return createBookingSearchIntent(
                    context,
                    BookingSearchParams(flightNumber, lastName, bookingIdentifier, segmentId)
            ).apply {
                // NEW_TASK with CLEAR_TASK makes this activity the only one in a fresh task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }
}
