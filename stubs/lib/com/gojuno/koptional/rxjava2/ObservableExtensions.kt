// Stand-in for the koptional rxjava2 extensions (not served by any registry): filters for
// Observables of Optional, written from this app's callers.
package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

/**
 * Passes on the values of [Some] emissions and drops [None].
 */
fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    filter { it is Some }.map { (it as Some<T>).value }

/**
 * Emits [Unit] for each [None] and drops [Some] emissions.
 */
fun <T : Any> Observable<out Optional<T>>.filterNone(): Observable<Unit> =
    filter { it === None }.map { Unit }
