/*
 * Stores a Country as three ';'-joined fields. decode ignores the fixed first field and rebuilds
 * Country from the second (code) and third (name).
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.domain.models.common.Country

class CountryColumnAdapter : ColumnAdapter<Country, String> {
    override fun encode(value: Country): String {
        return "FAKE_ID;${value.code};${value.name}"
    }

    override fun decode(databaseValue: String): Country {
        val (_, code, name)  = databaseValue.split(';')
        return Country(code, name)
    }
}
