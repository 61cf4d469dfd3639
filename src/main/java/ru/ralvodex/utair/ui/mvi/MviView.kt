/*
 * Defines a view that renders a whole view-state object at once.
 */
package ru.ralvodex.utair.ui.mvi

import com.hannesdorfmann.mosby3.mvp.MvpView

interface MviView<in VS> : MvpView {
    fun render(viewState: VS)
}
