/*
 * Shows how many personal-data and document items are filled out of their totals, and lets the
 * user open either section or continue. The presenter is built from a cached ProfileData source,
 * this controller as its router, and an analytics service. renderViewState turns each ViewState it
 * receives into filled/total subtitles and section icons. Continue clicks reach the presenter as
 * an Observable, while the two section buttons navigate directly through plain click listeners.
 * Each route method returns a lambda, so navigation happens only when that function is invoked.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.routeToProfileScreenAfterLogin
import ru.ralvodex.utair.ui.profile.signup.fill_document.ProfileSignUpFillDocumentController
import ru.ralvodex.utair.ui.profile.signup.fill_personal.ProfileSignUpPersonalDataController
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class ProfileSignUpFillSummaryController : BaseUtairMviController<ProfileSignUpFillSummary.View, ProfileSignUpFillSummary.ViewState, ProfileSignUpFillSummaryPresenter>(),
        ProfileSignUpFillSummary.Router, ProfileSignUpFillSummary.View {

    private val personalDataSubtitleView by BindView<TextView>(R.id.personalDataSubtitleView)
    private val documentsSubtitleView by BindView<TextView>(R.id.documentsSubtitleView)
    private val personalDataIconView by BindView<ImageView>(R.id.personalDataIconView)
    private val documentsIconView by BindView<ImageView>(R.id.documentsIconView)

    private val continueButton: View by BindView(R.id.continueButton)

    override val config get() = ControllerConfig(0, R.id.contentView)

    /**
     * Kodein supplies the profile cache and analytics service; passing this also gives the
     * presenter the Router role.
     */
    override fun createPresenter() = ProfileSignUpFillSummaryPresenter(appKodein.instance<RxDataCache<ProfileData>>(),
            this, appKodein.instance<AnalyticsService>())

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        // Passing false returns the layout without adding it to container, leaving that to the
        // caller.
        return inflater.inflate(R.layout.content_signup_fill_summary, container, false)
    }

    override fun initializeView(rootView: View) {
        rootView.findViewById<View>(R.id.buttonPersonalData)
                .setOnClickListener { routeToPersonalDataScreen()() }
        rootView.findViewById<View>(R.id.buttonDocumentsData)
                .setOnClickListener { routeToDocumentsScreen()() }
    }

    override fun continueButtonClickIntent(): Observable<Unit> {
        // RxBinding emits Unit on each tap of the continue button while subscribed.
        return continueButton.clicks()
    }

    override fun renderViewState(currentState: ProfileSignUpFillSummary.ViewState) {
        // Filled and total go into the same format string as text; for example, 3 filled of 5
        // passes "3" then "5".
        personalDataSubtitleView.text = resourcesUnsafe.getString(R.string.profile_fill_summary_item_subtitle,
                currentState.personalDataFilledItems.toString(),
                currentState.personalDataTotalItems.toString())
        documentsSubtitleView.text = resourcesUnsafe.getString(R.string.profile_fill_summary_item_subtitle,
                currentState.documentsFilledItems.toString(),
                currentState.documentsTotalItems.toString())

        // The green check appears only when filled equals total exactly: 5 of 5 shows it, 4 of 5
        // keeps the grey icon.
        personalDataIconView.setImageResource(if (currentState.personalDataFilledItems != currentState.personalDataTotalItems)
            R.drawable.ic_person_grey_24dp
        else
            R.drawable.ic_check_green_24dp
        )
        documentsIconView.setImageResource(if (currentState.documentsFilledItems != currentState.documentsTotalItems)
            R.drawable.ic_documents_grey_24dp
        else
            R.drawable.ic_check_green_24dp
        )
    }

    /**
     * The activity is read when the lambda runs, not when it is created.
     */
    override fun routeToNextScreen(): () -> Unit = { routeToProfileScreenAfterLogin(activityUnsafe) }

    fun routeToPersonalDataScreen(): () -> Unit = { ->
        router.pushControllerHorizontal(ProfileSignUpPersonalDataController())
    }

    fun routeToDocumentsScreen(): () -> Unit = { ->
        router.pushControllerHorizontal(ProfileSignUpFillDocumentController())
    }
}
