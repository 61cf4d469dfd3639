/*
 * Wraps a list of per-row seat data as a grid addressed by zero-based row and column indices, and
 * answers number, price, type, properties and occupancy for each cell. Column-wide facts such as
 * width, aisle count and column letters are taken from the row at referenceRow. Seat numbers map
 * back to indices by stripping the last character to find the row, then matching the full string
 * within that row. Occupancy combines the row data with a local override grid that
 * setOverridesOccupied fills and that isOccupied and countAvailable read.
 */
package ru.ralvodex.utair.domain.models.common.seats

import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.Gender

/**
 * Seats layout representation
 */
class SeatsLayout(
  private val rows: List<RowInfo>,
  val priceCurrency: String = "РУБ",
  /** All possible types of seats */
  val seatsStatusInfo: List<SeatSchemeStatusInfo>?,
  /** Reference row is needed to id column names like "A", "C"*/
  private val referenceRow: Int
) {

  /**
   * Width of the reference row; the bounds checks and the override grid use it for every row.
   */
  val columnCount: Int
    get() = rows[referenceRow].seatType.size

  val lastColumn: Int
    get() = columnCount - 1

  // seat type 2 marks an aisle
  val aisleCount: Int
    get() = rows[referenceRow].seatType.count { it == 2.toByte() }

  val seatsCount: Int
    get() = columnCount - aisleCount

  val rowCount: Int
    get() = rows.size

  val lastRow: Int
    get() = rowCount - 1

  var serviceIdToComfortMapping: Map<String, Boolean> = emptyMap()

  /**
   * Built at construction from rowCount and columnCount, so an empty rows list or an out-of-range
   * referenceRow fails here; all cells start false.
   */
  private val occupiedOverrides = Array(rowCount) { BooleanArray(columnCount) }

  fun seatNumber(row: Int, column: Int): String {
    checkRowColumn(row, column)
    return rows[row].seatNumber[column]
  }

  fun getSeatPosition(row: Int, column: Int): SeatPosition {
    return SeatPosition(
      row = row,
      column = column,
      seatNumber = seatNumber(row, column),
      serviceId = seatServiceId(row, column),
      price = seatPrice(row, column),
      isComfortSeat = isComfortSeat(row, column),
      isEmergencySeat = isEmergencySeat(row, column)
    )
  }

  fun seatPrice(row: Int, column: Int): Float {
    checkRowColumn(row , column)
    return rows[row].price[column]
  }

  /**
   * Unlike the checked getters, this and the next three index the lists directly, so bad indices
   * throw IndexOutOfBoundsException rather than IllegalStateException.
   */
  fun isComfortSeat(row: Int, column: Int): Boolean = rows[row].props[column].contains(SeatProperty.Comfort)

  fun isEmergencySeat(row: Int, column: Int): Boolean = rows[row].props[column].contains(SeatProperty.Exit)

  fun seatServiceId(row: Int, column: Int): String? = rows[row].serviceId[column]

  fun seatGender(row: Int, column: Int): Gender? = rows[row].gender[column]

  /**
   * Takes the last character of the reference row's seat number, so "12C" gives 'C'; an empty seat
   * number gives a space.
   */
  fun columnLetter(column: Int): Char {
    val sequence = seatNumber(referenceRow, column)
    return if (sequence.isNotEmpty()) sequence.last() else ' '
  }

  fun rowNumber(row: Int): String? = rows[row].rowNumber()

  /**
   * Compares row prefixes: "12C" becomes "12" and is matched against each row's first non-empty
   * seat number; the first matching index wins.
   */
  fun getSeatRow(seatNumber: String): Int {
    rows.forEachIndexed { index, rowInfo ->
      if (rowInfo.rowNumber() == seatNumber.rowNumber()) {
        return index
      }
    }
    return -1
  }

  /**
   * The column is the index in that row whose seat number equals the whole string.
   */
  fun getSeatColumn(seatNumber: String): Int {
    getSeatRow(seatNumber).let { rowIndex ->
      if (rowIndex == -1) return -1
      rows[rowIndex].seatNumber.forEachIndexed { index, column ->
        if (column == seatNumber) return index
      }
    }
    return -1
  }

  fun isAvailableForChild(row: Int, column: Int): Boolean {
    checkRowColumn(row, column)
    return rows[row].availableForChild[column]
  }

  fun seatType(row: Int, column: Int): Byte {
    checkRowColumn(row, column)
    return rows[row].seatType[column]
  }

  fun isOccupied(row: Int, column: Int): Boolean {
    checkRowColumn(row, column)
    // A seat reads as free when that seat itself has been marked by setOverridesOccupied.
    return rows[row].isOccupied[column] && !occupiedOverrides[row][column]
  }

  fun hasComfortSeats(): Boolean {
    for (row in 0..lastRow) {
      for (column in 0..lastColumn) {
        if (isComfortSeat(row, column)) return true
      }
    }
    return false
  }

  fun hasComfortSeats(row: Int): Boolean {
    for (column in 0..lastColumn) {
      if (isComfortSeat(row, column)) return true
    }
    return false
  }

  /**
   * @return amount of group of seats separated with aisles
   */
  fun getSeatGroupCount(row: Int): Int {
    var seatGroupCount = 0
    var seatGroupStart = -1
    rows[row].seatType.indices.forEach { column ->
      val seatType = rows[row].seatType[column]
      if (seatType != 2.toByte() && seatGroupStart == -1) {
        seatGroupStart = column
      } else if (seatType == 2.toByte() && seatGroupStart != -1) {
        seatGroupCount++
        seatGroupStart = -1
      }
    }
    if (seatGroupStart != -1) {
      seatGroupCount++
    }
    return seatGroupCount
  }

  // seat type 0 marks a regular seat
  fun countAvailable(): Int {
    var count = 0
    for (row in 0..lastRow) {
      for (column in 0..lastColumn) {
        if (seatType(row, column) == 0.toByte() && !isOccupied(row, column)) count += 1
      }
    }
    return count
  }

  private fun checkRowColumn(row: Int, column: Int) {
    if (row !in 0..lastRow) throw IllegalStateException("invalid row")
    if (column !in 0..lastColumn) throw IllegalStateException("invalid column")
  }

  /**
   * Equality and hashCode ignore seatsStatusInfo, serviceIdToComfortMapping and the overrides.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    other as SeatsLayout
    if (rows != other.rows) return false
    if (referenceRow != other.referenceRow) return false
    if (priceCurrency != other.priceCurrency) return false
    return true
  }

  override fun hashCode(): Int {
    var result = rows.hashCode()
    result = 31 * result + referenceRow
    result = 31 * result + priceCurrency.hashCode()
    return result
  }

  fun setOverridesOccupied(seatNumber: String) {
    // An unknown seat number yields -1 from the lookups, so the array access throws.
    occupiedOverrides[getSeatRow(seatNumber)][getSeatColumn(seatNumber)] = true
  }
}

/**
 * A row whose seat numbers are all empty has no row number and never matches in getSeatRow.
 */
private fun RowInfo.rowNumber(): String? = seatNumber.firstOrNull { it.isNotEmpty() }?.rowNumber()
private fun String.rowNumber(): String = dropLast(1)
