package ru.ralvodex.baseui.mvp

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MvpView suitable for screens
 * that have switching between three ui states:
 * - ContentView
 * - ErrorView
 * - ProgressLoader View
 */

interface MvpElceView<M> : MvpView {
    /**
     * Receives the loaded model to show as the content state.
     */
    fun showContent(content: M)
    fun switchToLoadingState()
}
