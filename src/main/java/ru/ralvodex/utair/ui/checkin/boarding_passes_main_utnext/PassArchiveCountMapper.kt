/*
 * RxJava mapper that wraps each emitted archive count in a PassArchiveCountChanged value.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

internal object PassArchiveCountMapper : Function<Int, PassArchiveCountChanged> {
    override fun apply(count: Int) = PassArchiveCountChanged(count)
}
