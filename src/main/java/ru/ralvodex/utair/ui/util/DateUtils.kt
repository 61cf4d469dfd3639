/*
 * Chooses a default birth date for a passenger category: thirty years before today for adults, and
 * today for every other category.
 */
package ru.ralvodex.utair.ui.util

import org.threeten.bp.LocalDate

import ru.ralvodex.utair.domain.models.common.PassengerCategory

fun getDefaultBirthdayDate(category: PassengerCategory = PassengerCategory.Adult): LocalDate {
    return when (category) {
        PassengerCategory.Adult -> {
            LocalDate.now().minusYears(30)
        }
        else -> {
            LocalDate.now()
        }
    }
}
