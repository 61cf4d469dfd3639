/*
 * Lets the user pick one of three passenger visa statuses and hands the choice back to the target
 * controller. The chosen status lives in currentStatus. It is seeded from the constructor, kept
 * across state saves as an enum ordinal, and mirrored onto three radio buttons. The target
 * receives it only when Save is pressed. Choosing either visa-not-required status may first push a
 * warning screen, depending on a flag in the shared check-in cache.
 */
package ru.ralvodex.utair.ui.checkin.documents

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.mvp.BaseController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.bundleOfInt
import ru.ralvodex.utair.ui.util.pushControllerVertical
import ru.ralvodex.utair.ui.util.resourcesUnsafe

/**
 * T must be a Controller that also implements VisaPropertiesSelectionTarget; the initial status
 * ordinal is stored in the args bundle so restore can fall back to it.
 */
class VisaStatusSelectController<T>(
        targetController: T? = null,
        private val initialVisaStatus: PassengerVisaStatus = PassengerVisaStatus.HasVisa)
    : BaseController(bundleOfInt(EXTRA_INITIAL_VISA_STATUS_ID, initialVisaStatus.ordinal)) where T : Controller, T : VisaPropertiesSelectionTarget {

    /**
     * Pending selection: item clicks change it, but the target sees it only in
     * onSaveButtonClicked.
     */
    private var currentStatus = initialVisaStatus

    private val hasVisaView: RadioButton by BindView(R.id.hasVisaView)
    private val residentView: RadioButton by BindView(R.id.residentView)
    private val notResidentView: RadioButton by BindView(R.id.notResidentView)

    init {
        setTargetController(targetController)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_visa_status_selection, container, false)
    }

    override fun initializeView(rootView: View) {
        rootView.findViewById<Toolbar>(R.id.toolbar).run {
            title = resourcesUnsafe.getString(R.string.visa_info_visa_status_choose_title)
            setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        }

        rootView.findViewById<View>(R.id.itemHasVisa)
                .setOnClickListener { onItemClicked(PassengerVisaStatus.HasVisa) }

        rootView.findViewById<View>(R.id.itemResidentVisaNotRequired)
                .setOnClickListener { onItemClicked(PassengerVisaStatus.ResidentVisaNotRequired) }

        rootView.findViewById<View>(R.id.itemNotResidentVisaNotRequired)
                .setOnClickListener { onItemClicked(PassengerVisaStatus.NotResidentVisaNotRequired) }

        rootView.findViewById<View>(R.id.buttonSave)
                .setOnClickListener { onSaveButtonClicked() }

        // Applies currentStatus, which may already hold a restored value, so the radio buttons
        // match it after the view is recreated.
        updateCurrentSelection(currentStatus)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CURRENT_VISA_STATUS_ID, currentStatus.ordinal)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The saved number is an index into values(), so reordering PassengerVisaStatus changes
        // which status it maps to; with no saved key the ordinal from args, the initial status, is
        // used instead.
        currentStatus = PassengerVisaStatus.values()[savedInstanceState.getInt(
                STATE_CURRENT_VISA_STATUS_ID, args.getInt(EXTRA_INITIAL_VISA_STATUS_ID))]
    }

    private fun onItemClicked(status: PassengerVisaStatus) {
        currentStatus = status
        updateCurrentSelection(status)

        // Only the two visa-not-required choices can lead to the warning; picking HasVisa just
        // updates the selection.
        if (status != PassengerVisaStatus.HasVisa) {
            showEnsureCorrectDataWarningScreen()
        }
    }

    private fun updateCurrentSelection(status: PassengerVisaStatus) {
        val selectedView = when(status) {
            PassengerVisaStatus.HasVisa -> hasVisaView
            PassengerVisaStatus.ResidentVisaNotRequired -> residentView
            PassengerVisaStatus.NotResidentVisaNotRequired -> notResidentView
        }

        // All three are cleared before one is checked, so exactly one button shows as selected
        // whatever was checked before.
        hasVisaView.isChecked = false
        residentView.isChecked = false
        notResidentView.isChecked = false

        selectedView.isChecked = true
    }

    private fun onSaveButtonClicked() {
        // The target is notified only after this screen has been popped from the router.
        router.popCurrentController()
        val target = targetController as VisaPropertiesSelectionTarget
        target.onVisaStatusChanged(currentStatus)
    }

    // Shows the warning only until the user has confirmed it once
    private fun showEnsureCorrectDataWarningScreen() {
        val checkInData = appKodein.instance<RxDataCache<CheckInData>>()
        // The flag is set by VisaStatusWarningController when its action button is pressed; get()
        // reads the currently cached CheckInData.
        if (!checkInData.get().visaNotRequiredWarningShown) {
            router.pushControllerVertical(VisaStatusWarningController())
        }
    }

    companion object {
        private const val EXTRA_INITIAL_VISA_STATUS_ID =
                "ru.ralvodex.utair.ui.id"
        private const val STATE_CURRENT_VISA_STATUS_ID =
                "ru.ralvodex.utair.ui.current_visa_status_id"
    }
}
