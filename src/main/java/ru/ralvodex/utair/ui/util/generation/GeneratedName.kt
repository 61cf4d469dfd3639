/*
 * Holds one generated person's names and Gender; middleName may be null.
 */
package ru.ralvodex.utair.ui.util.generation

import ru.ralvodex.utair.domain.models.common.Gender

internal data class GeneratedName(
    val firstName: String,
    val lastName: String,
    val middleName: String?,
    val gender: Gender
)
