/*
 * Wraps a plain function as Mosby's MviBasePresenter.ViewIntentBinder, so intent bindings can be
 * written as lambdas. The file-level suppressions permit referencing members Kotlin would
 * otherwise treat as invisible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package ru.ralvodex.utair.ui.profile.login_code_confirm

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

class ViewIntentBinderAdapter<V : MvpView, I>(private val function: (V) -> Observable<I>)
    : MviBasePresenter.ViewIntentBinder<V, I> {
    override fun bind(view: V): Observable<I> {
        return function.invoke(view)
    }
}
