package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.factory
import java.util.UUID
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractor

// Each resolution gets its own interactor, keyed by a fresh random id.
internal object FlightListInteractorBinding : (NoArgBindingKodein) -> FlightListInteractor {
  /**
   * Resolves a factory keyed by UUID rather than a plain instance, so the caller must pass a key.
   */
  override fun invoke(receiver: NoArgBindingKodein): FlightListInteractor {
    val base: KodeinAwareBase = receiver
    val factory = base.factory<UUID, FlightListInteractor>()
    // A fresh random id per call, so two resolutions never hand the factory the same key.
    val uuid = UUID.randomUUID()
    return factory(uuid)
  }
}
