/*
 * Pairs a view state with an optional routing callback to run.
 */
package ru.ralvodex.utair.ui.mvp

data class ViewIntentResult<VS>(
    val viewState: VS,
    val routingAction: (() -> Unit)?
)
