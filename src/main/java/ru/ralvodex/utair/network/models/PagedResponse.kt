/*
 * Holds one page of items with a total count. It gives that page value equality, hashing and text
 * output over the list, the has_next flag and total.
 */
package ru.ralvodex.utair.network.models

class PagedResponse<T> {
    var list: List<@JvmSuppressWildcards T>? = null
        private set
    /**
     * Kept private with no getter, yet it still counts in equals, is mixed into hashCode and is
     * printed by toString.
     */
    private var has_next: Boolean = false
    var total: Int = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PagedResponse<*>) return false

        val response = other as PagedResponse<*>?

        if (if (list != null) list != response!!.list else response!!.list != null) return false
        return if ((has_next != response.has_next)) false else total == response.total

    }

    override fun hashCode(): Int {
        var result = if (list != null) list!!.hashCode() else 0
        result = 31 * result + if (has_next) 1 else 0
        result = 31 * result + total
        return result
    }

    override fun toString(): String {
        return "PagedResponse(list=$list, has_next=$has_next, total=$total)"
    }
}
