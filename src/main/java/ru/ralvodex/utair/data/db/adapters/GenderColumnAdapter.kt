/*
 * Stores Gender as its enum ordinal, so reordering Gender's constants changes what existing stored
 * numbers decode to.
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.domain.models.common.Gender

class GenderColumnAdapter : ColumnAdapter<Gender, Long> {
    override fun decode(databaseValue: Long): Gender =
        Gender.values()[databaseValue.toInt()]

    override fun encode(value: Gender): Long = value.ordinal.toLong()
}
