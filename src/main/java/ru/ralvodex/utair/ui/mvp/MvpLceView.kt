/*
 * Extends MvpElceView with an error state described by ErrorViewDesc and an analytics type.
 */
package ru.ralvodex.utair.ui.mvp

import ru.ralvodex.baseui.mvp.MvpElceView

interface MvpLceView<M> : MvpElceView<M> {

    fun switchToErrorState(desc: ErrorViewDesc, analyticsErrorType: String)
}
