/*
 * Sealed base for every reducer input, which keeps the reducer's when exhaustive.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

sealed class PartialState
