/*
 * Describes one seat row as parallel arrays, where the same index in each array refers to the same
 * seat, plus the row's cabinId. Kotlin arrays compare and hash by identity, so toString, equals
 * and hashCode are written by hand to use array contents. All nine fields, including the private
 * cabinId, take part in both equals and hashCode, which keeps the two consistent.
 */
package ru.ralvodex.utair.domain.models.common.seats

import ru.ralvodex.utair.domain.models.common.Gender

/**
 * Nothing here checks that the arrays share a length.
 */
class RowInfo(
        val seatType: ByteArray,
        val availableForChild: BooleanArray,
        val seatNumber: Array<String>,
        val price: FloatArray,
        val props: Array<List<SeatProperty>>,
        private val cabinId: Byte,
        val isOccupied: BooleanArray,
        val serviceId: Array<String?>,
        val gender: Array<Gender?>
) {
    override fun toString(): String {
        return "RowInfo(seatType=${seatType.contentToString()}, availableForChild=${availableForChild.contentToString()}, seatNumber=${seatNumber.contentToString()}, price=${price.contentToString()}, props=${props.contentToString()}, cabinId=$cabinId, isOccupied=${isOccupied.contentToString()}, serviceId=${serviceId.contentToString()}, gender=${gender.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as RowInfo

        if (cabinId != other.cabinId) return false
        if (!seatType.contentEquals(other.seatType)) return false
        if (!availableForChild.contentEquals(other.availableForChild)) return false
        // props elements are Lists compared with their own equals, so two rows match only when
        // each seat's property list has the same items in the same order.
        if (!props.contentEquals(other.props)) return false
        if (!seatNumber.contentEquals(other.seatNumber)) return false
        if (!isOccupied.contentEquals(other.isOccupied)) return false
        if (!serviceId.contentEquals(other.serviceId)) return false
        return if (!gender.contentEquals(other.gender)) false else price.contentEquals(other.price)
    }

    override fun hashCode(): Int {
        var result = seatType.contentHashCode()
        // The Byte cabinId is widened to Int and added directly; with a seatType hash of 1 and
        // cabinId 3, result becomes 31 * 1 + 3 = 34.
        result = 31 * result + cabinId
        result = 31 * result + availableForChild.contentHashCode()
        result = 31 * result + seatNumber.contentHashCode()
        result = 31 * result + isOccupied.contentHashCode()
        result = 31 * result + price.contentHashCode()
        result = 31 * result + props.contentHashCode()
        result = 31 * result + serviceId.contentHashCode()
        result = 31 * result + gender.contentHashCode()
        return result
    }
}
