/*
 * Builds a RateApplicationFlagsInteractorImpl on each call of this binding function, resolving
 * both constructor arguments from the Kodein container by inferred parameter type.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.interactors.orders.RateApplicationFlagsInteractorImpl

internal object RateApplicationFlagsInteractorBinding: (NoArgBindingKodein) -> RateApplicationFlagsInteractorImpl {
  override fun invoke(kodein: NoArgBindingKodein): RateApplicationFlagsInteractorImpl {
    return RateApplicationFlagsInteractorImpl(
      kodein.instance(),
      kodein.instance()
    )
  }
}
