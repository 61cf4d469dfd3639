/*
 * Maps each Unit signal to a new OpenBaggageRulesRequest; the input is ignored.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

private object OpenBaggageRulesRequestMapper : Function<Unit, OpenBaggageRulesRequest> {
    override fun apply(it: Unit): OpenBaggageRulesRequest = OpenBaggageRulesRequest()
}
