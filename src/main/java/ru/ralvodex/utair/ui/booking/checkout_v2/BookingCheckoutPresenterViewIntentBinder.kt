/*
 * Lets a plain view-to-Observable function serve as Mosby's ViewIntentBinder; bind just calls it.
 * The suppressions allow referencing that otherwise invisible interface.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package ru.ralvodex.utair.ui.booking.checkout_v2

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

/**
 * ViewIntentBinder, реализованный функцией
 */
internal class BookingCheckoutPresenterViewIntentBinder<V : MvpView, I>(
  private val function: (V) -> Observable<I>
) : MviBasePresenter.ViewIntentBinder<V, I> {
  override fun bind(view: V): Observable<I> = function.invoke(view)
}
