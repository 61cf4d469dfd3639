/*
 * Screen controller that starts the booking lookup for check-in and shows only a loading or error
 * state. An optional BookingSearchParams is stored in the args bundle by create() and read back
 * when the presenter is built. createPresenter resolves every dependency from appKodein, builds
 * the BookingSearchInputInteractor and a BookingSearchRouter over the controller's Conductor
 * router, and hands the stored params to the presenter. The params must be set before the
 * presenter is attached, because the presenter reads them in attachView.
 */
package ru.ralvodex.utair.ui.checkin.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.salomonbrys.kodein.instance

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.domain.repositories.seats.SkipSeatSelectionRepository
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.RemoteConfig
import ru.ralvodex.utair.ui.util.appKodein

class BookingSearchController(args: Bundle) :
        BaseMvpLceController<Unit, BookingSearchMvp.View, BookingSearchPresenter>(args),
        BookingSearchMvp.View {


    companion object {
        /**
         * Bundle key for the search params; create() writes it and createPresenter reads it.
         */
        private const val ARG_BOOKING_SEARCH_PARAMS = "ru.ralvodex.utair.ui.checkin.booking_search_params"

        /**
         * A null params object leaves the key out of the bundle, so getParcelable later returns
         * null and the presenter receives null search params.
         */
        fun create(params: BookingSearchParams?): BookingSearchController {
            val args = Bundle()
            if (params != null) {
                args.putParcelable(ARG_BOOKING_SEARCH_PARAMS, params)
            }
            return BookingSearchController(args)
        }
    }

    /**
     * Gives the base LCE controller the ids of the progress bar and the content view, so it can
     * switch between them. The config is rebuilt on each access.
     */
    override val config: ControllerConfig get() {
        return ControllerConfig(R.id.progressBar, R.id.fakeContent)
    }

    override fun createPresenter(): BookingSearchPresenter {
        val taskScheduler: AppTaskScheduler = this.appKodein.instance()
        // Resolved by the generic binding RxDataCache<CheckInData> and handed to the interactor as
        // a DataCache<CheckInData>.
        val rxDataCache: DataCache<CheckInData> = this.appKodein.instance<RxDataCache<CheckInData>>()
        val utairService: UtairService = this.appKodein.instance()
        val rxUserProfile: RxUserProfile = appKodein.instance()
        val docHistoryRepository: DocHistoryRepository = appKodein.instance()
        val appSettingsStorage: AppSettingsStorage = appKodein.instance()
        val boardingPassRepository: BoardingPassRepository = appKodein.instance()
        // The string tag selects one named RemoteConfig binding among several of the same type.
        val remoteConfig: RemoteConfig = appKodein.instance("a_b_testing_remote_config")
        val skipSeatSelectionRepository: SkipSeatSelectionRepository = appKodein.instance()

        // Arguments are positional and must stay in the order the BookingSearchInputInteractor
        // constructor declares.
        val interactor = BookingSearchInputInteractor(
                taskScheduler,
                rxDataCache,
                utairService,
                rxUserProfile,
                docHistoryRepository,
                appSettingsStorage,
                boardingPassRepository,
                remoteConfig,
                skipSeatSelectionRepository
        )
        // Wraps the controller's own Conductor router, so the screens it opens replace this
        // controller in the same stack.
        val bookingSearchRouter: BookingSearchMvp.Router = BookingSearchRouter(router)
        val errorDispatcher: ErrorDispatcher = appKodein.instance()
        // A tagged binding, as with RemoteConfig, picks the error extractor registered under
        // "checkin_binding".
        val errorExtractor: ErrorDetailsExtractor = appKodein.instance("checkin_binding")
        val schedulers: AppSchedulers = appKodein.instance()

        return BookingSearchPresenter(
                interactor,
                bookingSearchRouter,
                errorDispatcher,
                errorExtractor,
                schedulers
        ).also {
            // This runs before the base class attaches the view, so attachView sees the params. A
            // missing bundle entry yields null.
            it.setSearchParams(args.getParcelable(ARG_BOOKING_SEARCH_PARAMS))
        }
    }

    /**
     * attachToRoot is false, so the inflated layout root is returned and the base controller adds
     * it to the container.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_booking_search, container, false)
    }

    /**
     * Nothing to bind here, since the presenter only switches between loading and error states or
     * navigates away.
     */
    override fun initializeView(rootView: View) {
    }
}
