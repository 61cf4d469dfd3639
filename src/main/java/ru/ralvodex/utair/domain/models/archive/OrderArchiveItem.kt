/*
 * Describes one archived order by its departure and arrival city names and its boarding passes;
 * pnr may be null.
 */
package ru.ralvodex.utair.domain.models.archive

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass

data class OrderArchiveItem(
    val pnr: String?,
    val departureCityName: String,
    val arrivalCityName: String,
    val passes: List<BoardingPass>
)
