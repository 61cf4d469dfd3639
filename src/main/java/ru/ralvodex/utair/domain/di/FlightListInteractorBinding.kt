package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import java.util.UUID
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractorImpl

/**
 * Shaped (Kodein, UUID) rather than no-arg, so every call must supply a token.
 */
internal object FlightListInteractorBinding : (Kodein, UUID) -> FlightListInteractorImpl {
  override fun invoke(kodein: Kodein, token: UUID): FlightListInteractorImpl {
    return FlightListInteractorImpl(
      kodein.instance(),
      kodein.instance()
    )
  }
}
