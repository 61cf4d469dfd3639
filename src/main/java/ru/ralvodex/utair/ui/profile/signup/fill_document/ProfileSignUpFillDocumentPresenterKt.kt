@file:JvmName("ProfileSignUpFillDocumentPresenterKt")

package ru.ralvodex.utair.ui.profile.signup.fill_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

// Drops the validation error of the given field; returns the same map when there is none
internal fun Map<DocumentField, Int>.clearError(field: DocumentField): Map<DocumentField, Int> =
  if (containsKey(field)) this - field else this
