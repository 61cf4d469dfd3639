/*
 * Creates a LocationSearchInteractorImpl for Kodein, resolving its three constructor arguments
 * from the container, each by the type of the parameter it fills.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.interactors.booking.cityselect.LocationSearchInteractorImpl

internal object LocationSearchInteractorBinding: (NoArgBindingKodein) -> LocationSearchInteractorImpl {
  override fun invoke(kodein: NoArgBindingKodein): LocationSearchInteractorImpl {
    return LocationSearchInteractorImpl(
      kodein.instance(),
      kodein.instance(),
      kodein.instance())
  }
}
