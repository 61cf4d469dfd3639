/*
 * Reads feature flags from the default shared preferences on every call; a flag is off while its
 * key is unset.
 */
package ru.ralvodex.utair.core

import android.content.Context
import android.preference.PreferenceManager

object FeatureToggles {

    fun showMockMealServices(context: Context) = 
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ft_mock_meal_services", false)

    fun showRefactoringBoardingPasses(context: Context) = 
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("refactoring_boarding_passes", false)
}
