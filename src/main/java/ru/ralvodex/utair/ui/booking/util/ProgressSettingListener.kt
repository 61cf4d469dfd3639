/*
 * Keeps a booking progress bar in step with Conductor screen transitions. When a change starts
 * toward a controller holding a progress view, a one-shot lifecycle listener sets the title and
 * places the bar one step away from its real position. When the change completes, the real step is
 * set with the flag true. Both phases take their values from createProgressViewConfig and the
 * journey type given at construction.
 */
package ru.ralvodex.utair.ui.booking.util

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import ru.ralvodex.utair.ui.booking.documents.DocumentsController
import ru.ralvodex.utair.ui.booking.passenger_data_summary.PassengerDataSummaryController
import ru.ralvodex.utair.ui.booking_v2.util.ProgressViewHolder
import ru.ralvodex.utair.ui.suggestions.SuggestionsController
import ru.ralvodex.utair.ui.util.getApplicationContextUnsafe
import ru.ralvodex.utair.ui.views.ProgressBarView

class ProgressSettingListener(
    private val isOneWayJourney: Boolean
) : ControllerChangeHandler.ControllerChangeListener {

    override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        if (to !is ProgressViewHolder) return

        // The listener removes itself after its first onChangeStart, so it runs only for this
        // transition and does not build up over later changes.
        to.addLifecycleListener(object : Controller.LifecycleListener() {
            override fun onChangeStart(
                controller: Controller,
                changeHandler: ControllerChangeHandler,
                changeType: ControllerChangeType
            ) {
                controller as ProgressViewHolder
                val config = createProgressViewConfig(controller.progressTag, isOneWayJourney)
                val (currentStep, stepsCount, titleRes) = config

                val progressView: ProgressBarView = controller.progressView

                progressView.title =
                    controller.getApplicationContextUnsafe().getString(
                        titleRes,
                        currentStep,
                        stepsCount
                    )

                // This is false only when entering PassengerDataSummaryController from
                // DocumentsController or SuggestionsController. In that case the bar starts at the
                // real step with no offset.
                val isForwardTransition =
                    to !is PassengerDataSummaryController || !(from is DocumentsController || from is SuggestionsController)

                // The if binds loosely, so a push starts one step back and a pop one step ahead.
                // For example, one-way Passengers (step 3) starts at 2 when pushed and at 4 when
                // reached by a pop.
                progressView.setValue(currentStep + if (isForwardTransition) 1 * if (isPush) -1 else 1 else 0, stepsCount, false)
                controller.removeLifecycleListener(this)
            }
        })
    }

    override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        if (to !is ProgressViewHolder) return

        val progressView = to.progressView
        val (currentStep, stepsCount) = createProgressViewConfig(to.progressTag, isOneWayJourney)
        progressView.setValue(currentStep, stepsCount, true)
    }
}
