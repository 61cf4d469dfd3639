/*
 * Adds the error-action click stream to a view that renders states.
 */
package ru.ralvodex.utair.ui.mvi

import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface UtairMviView<in VS : Any>: MviView<VS> {
    fun errorActionClickIntent(): Observable<ErrorViewDesc>
}
