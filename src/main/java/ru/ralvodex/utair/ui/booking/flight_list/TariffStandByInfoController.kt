/*
 * Shows the standby tariff explanation for one flight. `create` packs the direction, the one-way
 * flag, the flight id and the origin flag into the `Bundle` arguments. `onCreateView` wires the
 * toolbar and the confirm button, then fills the title, the opener and up to four bullets from the
 * matching flight's standby description in the booking cache. The confirm button either goes back
 * or swaps this screen for tariff selection, depending on whether it was opened from the tariff
 * screen.
 */
package ru.ralvodex.utair.ui.booking.flight_list

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.ui.booking.tariff.TariffSelectController
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.obtainHorizontalTransaction
import ru.utair.android.R

class TariffStandByInfoController(args: Bundle) : Controller(args) {

    companion object {
        private const val ID = "ru.ralvodex.utair.ui.id"
        private const val IS_FORWARD_DIR_ARG = "ru.ralvodex.utair.ui.is_forward_dir"
        private const val IS_ONE_WAY_ARG = "ru.ralvodex.utair.ui.is_one_way"
        private const val IS_MOVE_FROM_TARIFF = "is_move_from_tariff"

        fun create(
            isForwardDirection: Boolean,
            isOneWay: Boolean,
            flightId: String,
            isMoveFromTariff: Boolean
        ) =
            TariffStandByInfoController(
                Bundle(4).apply {
                    putBoolean(IS_FORWARD_DIR_ARG, isForwardDirection)
                    putBoolean(IS_ONE_WAY_ARG, isOneWay)
                    putBoolean(IS_MOVE_FROM_TARIFF, isMoveFromTariff)
                    putString(ID, flightId)
                }
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // The cache is read once while the view is built, so later cache changes don't refresh the
        // texts.
        val cache = appKodein.instance<RxDataCache<BookingData>>()
        val rootView = inflater.inflate(R.layout.content_tariff_standby_info, container, false)
        rootView.findViewById<Toolbar>(ru.ralvodex.utair.R.id.toolbar).setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
        rootView.findViewById<View>(ru.ralvodex.utair.R.id.confirmButton).setOnClickListener {
            // When opened from the tariff screen, confirming just returns there. Otherwise this
            // controller is replaced by a `TariffSelectController` built from this controller's
            // own args bundle, so pressing back afterwards skips the info screen.
            if(args.getBoolean(IS_MOVE_FROM_TARIFF, false)) {
                activityUnsafe.onBackPressed()
            } else {
                router.replaceTopController(TariffSelectController(args).obtainHorizontalTransaction())
            }
        }
        setupBulletTexts(rootView, cache)
        return rootView
    }

    private fun setupBulletTexts(root: View, cache: DataCache<BookingData>) {
        // This throws if the bundle was built without a flight id.
        val flightId = args.getString(ID)!!
        // The direction flag picks `flightsTo` or `flightsBack`, and the flight is matched by id.
        // A missing search result, flight or standby info makes `description` null, which blanks
        // every text below.
        val description =
            cache.get()
                .flightSearchResult
                ?.let { if (args.getBoolean(IS_FORWARD_DIR_ARG)) it.flightsTo else it.flightsBack }
                ?.find { it.id == flightId }
                ?.standbyFlightInfo
                ?.description

        val title: TextView = root.findViewById(R.id.title)
        val opener: TextView = root.findViewById(ru.ralvodex.utair.R.id.opener)
        val bullet1: View = root.findViewById(ru.ralvodex.utair.R.id.bullet1)
        val bullet2: View = root.findViewById(ru.ralvodex.utair.R.id.bullet2)
        val bullet3: View = root.findViewById(ru.ralvodex.utair.R.id.bullet3)
        val bullet4: View = root.findViewById(ru.ralvodex.utair.R.id.bullet4)

        val bullet1text: TextView = root.findViewById(ru.ralvodex.utair.R.id.bullet1text)
        val bullet2text: TextView = root.findViewById(ru.ralvodex.utair.R.id.bullet2text)
        val bullet3text: TextView = root.findViewById(ru.ralvodex.utair.R.id.bullet3text)
        val bullet4text: TextView = root.findViewById(ru.ralvodex.utair.R.id.bullet4text)

        // Null fields fall back to empty text, so the views never show stale content.
        title.text = description?.title ?: ""
        opener.text = description?.opener ?: ""
        bullet1text.text = description?.text1 ?: ""
        bullet2text.text = description?.text2 ?: ""
        bullet3text.text = description?.text3 ?: ""
        bullet4text.text = description?.text4 ?: ""
        // A bullet is hidden only when its text is null. An empty string still shows its bullet
        // marker with no text.
        bullet1.setVisible(description?.text1 != null)
        bullet2.setVisible(description?.text2 != null)
        bullet3.setVisible(description?.text3 != null)
        bullet4.setVisible(description?.text4 != null)
    }
}
