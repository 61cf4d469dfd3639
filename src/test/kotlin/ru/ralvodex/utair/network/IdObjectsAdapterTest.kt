/*
 * Checks IdObjectsAdapter as Moshi applies it to a List<String> qualified with IdList. A JSON
 * array of objects reads as the list of their "id" values, and one object without an id makes the
 * whole read throw JsonDataException.
 */
package ru.ralvodex.utair.network

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.ralvodex.utair.network.json_adapters.IdList
import ru.ralvodex.utair.network.json_adapters.IdObjectsAdapter

@RunWith(RobolectricTestRunner::class)
// A plain Application: this part is tested without the app's start (jobs, network).
@Config(application = Application::class)
class IdObjectsAdapterTest {

    /**
     * Asking for the adapter with the IdList annotation makes Moshi choose IdObjectsAdapter's
     * qualified adapter instead of its plain list adapter.
     */
    private val adapter = Moshi.Builder().add(IdObjectsAdapter()).build()
        .adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), IdList::class.java)

    @Test
    fun `reads the ids of an array of objects`() {
        // Other fields are skipped, and key order does not matter: the second object's id is read
        // after an array field.
        assertEquals(listOf("a", "b"), adapter.fromJson("""[{"id":"a","x":1},{"y":[2],"id":"b"}]"""))
    }

    @Test(expected = JsonDataException::class)
    fun `an object without an id fails the list`() {
        // The first object is valid, yet the read fails as a whole rather than returning ["a"].
        adapter.fromJson("""[{"id":"a"},{"x":1}]""")
    }
}
