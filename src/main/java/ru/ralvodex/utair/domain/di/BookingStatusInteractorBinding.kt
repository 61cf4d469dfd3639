/*
 * Supplies a Kodein binding with a BookingStatusInteractorImpl whose four repositories all come
 * from the container.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.interactors.asyncbooking.BookingStatusInteractorImpl

internal object BookingStatusInteractorBinding : (NoArgBindingKodein) -> BookingStatusInteractorImpl {

  override fun invoke(kodein: NoArgBindingKodein): BookingStatusInteractorImpl {
      // Named arguments let each instance() call take its type from the matching parameter, so the
      // order of these lines is free.
      return BookingStatusInteractorImpl(
        bookingStatusRepository = kodein.instance(),
        preauthorizedOrderRepository = kodein.instance(),
        sessionRepository = kodein.instance(),
        ordersRepository = kodein.instance()
      )
  }

}
