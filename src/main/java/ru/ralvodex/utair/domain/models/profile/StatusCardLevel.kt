/*
 * Defines the status tiers with display titles and an id, and parses a tier from that id.
 */
package ru.ralvodex.utair.domain.models.profile

enum class StatusCardLevel(val title: String, val shortTitle: String, val levelId: String) {
    Basic("Status Basic", "Basic", "BASIC"),
    Bronze("Status Bronze", "Bronze", "BRONZE"),
    Silver("Status Silver", "Silver", "SILVER"),
    Gold("Status Gold", "Gold", "GOLD"),
}

val StatusCardLevel.isElite: Boolean get() {
    return when (this) {
        StatusCardLevel.Gold -> true
        else -> false
    }
}

fun statusLevelFromString(s: String?): StatusCardLevel? {
    // Upper-casing makes the match case-insensitive; null falls back to Basic, while an unmatched
    // value such as "platinum" yields null.
    val current = s?.toUpperCase() ?: StatusCardLevel.Basic.levelId
    return StatusCardLevel.values().firstOrNull { it.levelId == current }
}
