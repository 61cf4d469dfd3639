/*
 * Maps PassengerCategory to and from lower-case strings for a SQLDelight column. decode accepts a
 * null string, and null or any unknown value goes to throwInDebug together with an
 * IllegalStateException and Adult as the fallback result. encode is an exhaustive when without
 * else, so adding a category forces an update here.
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.domain.models.common.PassengerCategory

class PassengerCategoryColumnAdapter : ColumnAdapter<PassengerCategory, String> {

    override fun encode(value: PassengerCategory): String {
        return when (value) {
            PassengerCategory.Adult -> "adult"
            PassengerCategory.Child -> "child"
            PassengerCategory.Infant -> "infant"
        }
    }

    override fun decode(databaseValue: String?): PassengerCategory {
        return when (databaseValue) {
            "adult" -> PassengerCategory.Adult
            "child" -> PassengerCategory.Child
            "infant" -> PassengerCategory.Infant
            else -> throwInDebug(IllegalStateException("unknown passenger category $databaseValue"), PassengerCategory.Adult)
        }
    }
}
