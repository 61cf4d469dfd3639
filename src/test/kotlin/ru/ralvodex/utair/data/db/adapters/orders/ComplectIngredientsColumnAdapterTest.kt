/*
 * Encodes an empty ingredient list with ComplectIngredientsColumnAdapter, decodes the result, and
 * expects an empty list back.
 */
package ru.ralvodex.utair.data.db.adapters.orders

import org.junit.Assert.assertEquals
import org.junit.Test

class ComplectIngredientsColumnAdapterTest {

    @Test
    fun `a complect without ingredients is read back without ingredients`() {
        val adapter = ComplectIngredientsColumnAdapter()
        assertEquals(emptyList<Any>(), adapter.decode(adapter.encode(emptyList())))
    }
}
