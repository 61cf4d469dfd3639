/*
 * Builds a CheckInProcessAnalyticsInteractorImpl by taking the analytics event service and then
 * the check-in data repository from their untagged Kodein bindings. As a plain function type, the
 * object fits wherever Kodein expects a no-argument creator.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin.CheckInProcessAnalyticsInteractorImpl

internal object CheckInProcessAnalyticsInteractorBinding : (NoArgBindingKodein) -> CheckInProcessAnalyticsInteractorImpl {

    override fun invoke(kodein: NoArgBindingKodein): CheckInProcessAnalyticsInteractorImpl {
        return CheckInProcessAnalyticsInteractorImpl(
            kodein.kodein.Instance(CheckInProcessAnalyticsEventServiceType(), null),
            kodein.kodein.Instance(CheckInProcessAnalyticsCheckInDataRepositoryType(), null)
        )
    }
}
