/*
 * Turns cabin seat schemes into rows of parallel arrays that hold per-column seat data. Only the
 * cabins with the widest maxX are used. A change in a place's y starts a new row, and its x picks
 * the column. The row with the most seats then becomes the reference. Its empty columns are marked
 * 2, and that mark is copied to the same columns in every other row, so aisles line up.
 */
@file:JvmName("SeatLayoutBuilderKt")

package ru.ralvodex.utair.data.util.seats

import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.seats.RowInfo
import ru.ralvodex.utair.domain.models.common.seats.SeatProperty
import ru.ralvodex.utair.domain.models.common.seats.SeatSchemeCabin
import ru.ralvodex.utair.domain.models.common.seats.SeatSchemeStatusInfo
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout

// Seat type codes: 0 - seat, 1 - empty column, 2 - column left empty in the reference row
internal fun buildLayout(schemeCabins: List<SeatSchemeCabin>, statusInfos: List<SeatSchemeStatusInfo>?): SeatsLayout {
    val results = mutableListOf<RowInfo>()

    val maxCabinL = schemeCabins.maxByOrNull { it.maxX }?.maxX ?: 0
    // Narrower cabins are dropped entirely, and several equally wide cabins add their rows in list
    // order.
    val maxCabins = schemeCabins.filter { it.maxX == maxCabinL }

    maxCabins.forEach { cabin ->
        var currentRow = cabin.createEmptyRow()
        var currentY = cabin.places.firstOrNull()?.y ?: 0
        cabin.places.forEach { place ->
            val x = place.x
            val y = place.y
            val seatNumber = place.seatNumber
                ?: throw IllegalStateException("no seatNumber for place $place")
            val available = place.props.contains(SeatProperty.AvailableForChild)

            // Places must come grouped by y; if a y turns up again later, it starts a second row.
            if (y != currentY) {
                results.add(currentRow)
                currentRow = cabin.createEmptyRow()
                currentY = y
            }
            // x must be below the cabin's maxX, or the array write throws.
            currentRow.availableForChild[x] = available
            currentRow.seatNumber[x] = seatNumber
            currentRow.seatType[x] = 0
            currentRow.props[x] = place.props
            currentRow.isOccupied[x] = place.occupied
            currentRow.price[x] = place.rate?.toFloat() ?: 0f
            currentRow.serviceId[x] = place.serviceId
            currentRow.gender[x] = place.gender
        }
        results.add(currentRow)
    }
    // This throws when schemeCabins is empty, since any cabin adds at least one row; on a tie in
    // seat count, the first row wins.
    val referenceRow = results.findReferenceRow()!!

    val columnsCount = referenceRow.seatType.lastIndex
    for (i in 0..columnsCount) {
        if (referenceRow.seatType[i] == 1.toByte()) {
            referenceRow.seatType[i] = 2
        }
    }
    var refRowIndex = -1
    results.forEachIndexed { index, row ->
        if (row === referenceRow) {
            refRowIndex = index
        } else {
            // This overwrites whatever the row held in that column, even a seat: an aisle at x=3
            // in the reference row sets x=3 to 2 in every row.
            for (i in 0..columnsCount) {
                if (referenceRow.seatType[i] == 2.toByte()) {
                    row.seatType[i] = 2
                }
            }
        }
    }
    return SeatsLayout(results, seatsStatusInfo = statusInfos, referenceRow = refRowIndex)
}

private fun SeatSchemeCabin.createEmptyRow(): RowInfo = emptyRowInfo(this.maxX)

/**
 * Every column starts as code 1 (empty) until a place fills it.
 */
private fun emptyRowInfo(maxCols: Int) = RowInfo(
  ByteArray(maxCols) { 1 },
  BooleanArray(maxCols), Array(maxCols) { "" }, FloatArray(maxCols) { 0f },
  Array(maxCols) { listOf() }, 0, BooleanArray(maxCols), arrayOfNulls(maxCols), Array<Gender?>(maxCols) { null }
)

// The row with the most seats
private fun List<RowInfo>.findReferenceRow(): RowInfo? =
  this.maxByOrNull { row -> row.seatType.count { it == 0.toByte() } }
