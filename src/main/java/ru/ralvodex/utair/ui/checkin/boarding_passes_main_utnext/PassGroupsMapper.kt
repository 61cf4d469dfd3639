/*
 * RxJava mapper that converts each emitted list of domain boarding pass groups into UI models,
 * keeping their order, and wraps the result in PassGroupsChanged; an empty list stays empty.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassGroup
import ru.ralvodex.utair.ui.mappers.boarding_passes.toUiModel

internal object PassGroupsMapper : Function<List<BoardingPassGroup>, PassGroupsChanged> {
    override fun apply(passGroups: List<BoardingPassGroup>) = PassGroupsChanged(passGroups.map { it.toUiModel() })

}
