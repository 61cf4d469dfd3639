package ru.ralvodex.utair.data.db

import ru.ralvodex.utair.domain.models.common.Direction

/**
 * A null direction is stored as the outbound "TO" value.
 */
private fun toOrderSegmentDirection(direction: Direction?): String = when (direction) {
    Direction.To -> "TO"
    Direction.Back -> "BACK"
    null -> "TO"
}
