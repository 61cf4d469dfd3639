/*
 * Supplies a new BookingErrorDispatcher on each invocation; it reads nothing from the container,
 * so the dispatcher gets no injected dependencies.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.booking.mvp.BookingErrorDispatcher

internal object BookingErrorDispatcherFactory : (NoArgBindingKodein) -> BookingErrorDispatcher {
    override fun invoke(kodein: NoArgBindingKodein): BookingErrorDispatcher {
        return BookingErrorDispatcher()
    }
}
