/*
 * Lets a Kotlin function from a view to an Observable act as Mosby's ViewIntentBinder, and the
 * file-level suppressions silence Kotlin's visibility errors so this class can reference and
 * override that binder.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import io.reactivex.Observable

/**
 * Adapts a Kotlin function to [MviBasePresenter.ViewIntentBinder].
 */
internal class BoardingPassListPresenterSamComHannesdorfmannMosby3MviMviBasePresenterViewIntentBinder0<V : MvpView, I>(
    private val function: (V) -> Observable<I>) : MviBasePresenter.ViewIntentBinder<V, I> {
  /**
   * Each bind call runs the wrapped function again on the given view and returns its Observable
   * unchanged.
   */
  override fun bind(view: V): Observable<I> = function(view)
}
