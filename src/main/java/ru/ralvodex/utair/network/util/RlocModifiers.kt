/*
 * Returns the text before the first '/', or the whole string if there is none; for example,
 * "ABC/1" gives "ABC".
 */
package ru.ralvodex.utair.network.util

fun String.patchedRloc(): String {
    for (i in indices) {
        if (this[i] == '/') return substring(0, i)
    }
    return this
}
