/*
 * Adapts a Kotlin lambda into Mosby's ViewIntentBinder by casting its result to Observable<Any>;
 * the file-level suppressions silence visibility checks on the library members it references.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import io.reactivex.Observable

private class ViewIntentBinderWrapper(private val function: (MvpView) -> Any?) : MviBasePresenter.ViewIntentBinder<MvpView, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun bind(view: MvpView): Observable<Any> {
        return function(view) as Observable<Any>
    }

}
