/*
 * Stores a list of ingredients in one text column in two layers: each ingredient becomes a map
 * string with ";;;" between entries, and those strings are joined by a list adapter using "|||".
 * Decoding undoes the outer list layer first, then each map.
 */
package ru.ralvodex.utair.data.db.adapters.orders

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.data.db.adapters.StringListColumnAdapter
import ru.ralvodex.utair.data.db.adapters.StringMapColumnAdapter
import ru.ralvodex.utair.data.db.models.orders.OrderComplectDbModel.Ingredient

class ComplectIngredientsColumnAdapter : ColumnAdapter<List<Ingredient>, String> {
    private val mapColumnAdapter = StringMapColumnAdapter(keyValueSeparator = "=>", entrySeparator = ";;;")
    /**
     * This separator must differ from the map separators, or the outer split would cut inside an
     * ingredient.
     */
    private val listColumnAdapter = StringListColumnAdapter("|||")

    override fun encode(value: List<Ingredient>): String {
        return listColumnAdapter.encode(value.map { ingredient ->
            mapColumnAdapter.encode(ingredient.toStringMap())
        })
    }

    override fun decode(databaseValue: String): List<Ingredient> {
        // An empty list is stored as "", which the list adapter reads back as one empty string.
        return listColumnAdapter.decode(databaseValue).filter { it.isNotEmpty() }.map { stringMap ->
            mapColumnAdapter.decode(stringMap).toIngredient()
        }
    }
}
