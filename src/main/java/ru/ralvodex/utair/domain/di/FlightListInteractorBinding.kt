/*
 * Gives Kodein two ways to build a FlightListInteractor: a factory taking a UUID token, and a
 * no-argument form. The no-argument form fetches that factory from the container and calls it with
 * a fresh UUID, so both paths end in the first invoke.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import java.util.UUID
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractor
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractorImpl

internal object FlightListInteractorBinding : (Kodein, UUID) -> FlightListInteractor, (NoArgBindingKodein) -> FlightListInteractor {
  override fun invoke(kodein: Kodein, token: UUID): FlightListInteractor {
    return FlightListInteractorImpl(
      kodein.instance(),
      kodein.instance()
    )
  }

  override fun invoke(receiver: NoArgBindingKodein): FlightListInteractor {
    // Viewed as KodeinAwareBase so the factory lookup extension can be called.
    val base: KodeinAwareBase = receiver
    // Needs a UUID-to-FlightListInteractor factory bound in this container, or the lookup fails.
    val factory = base.factory<UUID, FlightListInteractor>()
    // A new random token on every resolution.
    val uuid = UUID.randomUUID()
    return factory(uuid)
  }
}
