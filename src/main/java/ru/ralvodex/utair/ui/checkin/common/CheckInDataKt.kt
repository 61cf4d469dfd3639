/*
 * Empties a CheckInData cache by replacing its value with all defaults.
 */
@file:JvmName("CheckInDataKt")

package ru.ralvodex.utair.ui.checkin.common

import ru.ralvodex.utair.core.util.cache.DataCache

fun DataCache<CheckInData>.reset() {
    update { CheckInData() }
}
