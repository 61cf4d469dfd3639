/*
 * Builds a FlowEventAnalyticsInteractorImpl for a Kodein binding, taking its one constructor
 * argument from the container by inferred type.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.interactors.main.FlowEventAnalyticsInteractorImpl

internal object FlowEventAnalyticsInteractorBinding: (NoArgBindingKodein) -> FlowEventAnalyticsInteractorImpl {
  override fun invoke(kodein: NoArgBindingKodein): FlowEventAnalyticsInteractorImpl {
    return FlowEventAnalyticsInteractorImpl(kodein.instance())
  }
}
