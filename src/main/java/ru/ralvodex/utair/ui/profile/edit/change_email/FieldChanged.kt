/*
 * Partial state for an email field edit; as a plain class, no two instances are equal.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

class FieldChanged : PartialState()
