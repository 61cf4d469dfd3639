/*
 * Callback for a controller that receives the completion the user picks.
 */
package ru.ralvodex.utair.ui.suggestions

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

interface SuggestionSelectionTarget {
    fun onCompletionSelected(completion: FieldCompletion)
}
