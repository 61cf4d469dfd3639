/*
 * Holds sign-up personal data, document data and the chosen avatar as read-only fields.
 * resetSignUpData returns a copy with all three cleared and leaves the original as it was.
 */
package ru.ralvodex.utair.ui.profile

import ru.ralvodex.utair.ui.profile.models.DocumentModel
import ru.ralvodex.utair.ui.profile.signup.fill_personal.SignUpPersonalData
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper

data class ProfileData(
  val signUpPersonalData: SignUpPersonalData? = null,
  val signUpDocumentData: DocumentModel? = null,

  val avatar: ImageStorageHelper.ImageInfo? = null
) {

  fun resetSignUpData(): ProfileData {
    return copy(signUpPersonalData = null, signUpDocumentData = null, avatar = null)
  }

}
