package ru.ralvodex.utair.network.util

/**
 * Keeps the text before the first '/', e.g. "AB12/C3" gives "AB12". A leading '/' gives an empty
 * string, and input without '/' comes back unchanged.
 */
fun patchedRloc(rloc: String): String {
    for (i in rloc.indices) {
        if (rloc[i] == '/') return rloc.substring(0, i)
    }
    return rloc
}
