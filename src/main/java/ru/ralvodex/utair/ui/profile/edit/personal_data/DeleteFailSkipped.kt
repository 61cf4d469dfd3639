/*
 * Marker partial state with no data; equality stays reference-based, not value-based.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class DeleteFailSkipped : PartialState()
