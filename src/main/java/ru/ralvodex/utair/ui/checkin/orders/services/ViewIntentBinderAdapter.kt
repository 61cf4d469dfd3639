/*
 * Wraps a Kotlin function as Mosby's ViewIntentBinder, so binding a view returns that function's
 * intent Observable. The suppressed checks let this package implement the binder type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package ru.ralvodex.utair.ui.checkin.orders.services

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

private class ViewIntentBinderAdapter(
    private val function: (MvpView) -> Observable<Any?>
) : MviBasePresenter.ViewIntentBinder<MvpView, Any?> {

    override fun bind(view: MvpView): Observable<Any?> = function.invoke(view)
}
