/*
 * Public entry point that passes the cabins and the optional seat status info to the internal
 * layout builder.
 */
package ru.ralvodex.utair.data.util.seats

import ru.ralvodex.utair.domain.models.common.seats.SeatSchemeCabin
import ru.ralvodex.utair.domain.models.common.seats.SeatSchemeStatusInfo
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout

object SeatLayoutBuilder {
    fun build(
      schemeCabins: List<SeatSchemeCabin>,
      statusInfos: List<SeatSchemeStatusInfo>?
    ) = buildLayout(schemeCabins, statusInfos)
}
