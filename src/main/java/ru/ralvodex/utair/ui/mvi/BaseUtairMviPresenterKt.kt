/*
 * Drops an Observable's first item only when skipFirst is true.
 */
@file:JvmName("BaseUtairMviPresenterKt")

package ru.ralvodex.utair.ui.mvi

import io.reactivex.Observable

internal fun <T> Observable<T>.skipFirstIf(skipFirst: Boolean): Observable<T> = if (skipFirst) skip(1) else this
