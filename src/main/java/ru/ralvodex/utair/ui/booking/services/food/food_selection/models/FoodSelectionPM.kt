/*
 * Holds the screen title, the meal types to offer and the selected one, if any.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection.models

data class FoodSelectionPM(
        val title: String,
        val mealTypes: List<MealType>,
        val selectedMealType: MealType?
) {
    data class MealType(val id: String, val name: String)
}
