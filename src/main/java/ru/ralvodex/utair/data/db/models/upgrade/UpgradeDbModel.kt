/*
 * Row model for upgrade records: it keeps each record's fields, returns segmentId through the
 * generated segment_id accessor, and provides the SqlDelight factory, which stores UpgradeStatus
 * by enum name using EnumColumnAdapter.
 */
package ru.ralvodex.utair.data.db.models.upgrade

import com.squareup.sqldelight.EnumColumnAdapter

import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus

class UpgradeDbModel(
    val id: String,
    val ticketNumber: String,
    val flightNumber: String,
    val link: String,
    val title: String,
    val text: String,
    val status: UpgradeStatus,
    val segmentId: String
) : UpgradeDbSqlDelightModel {
    override fun segment_id() = segmentId

    companion object {
        val FACTORY = UpgradeDbSqlDelightModel.Factory(::UpgradeDbModel, EnumColumnAdapter.create(UpgradeStatus::class.java))
    }
}
