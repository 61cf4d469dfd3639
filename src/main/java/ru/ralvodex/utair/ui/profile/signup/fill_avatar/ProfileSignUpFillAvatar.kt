/*
 * Defines the contract for the avatar step of sign-up. The view emits intents to open the image
 * chooser, report a picked image and submit, and it renders a ViewState. Router supplies the
 * action that moves on to the summary screen.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_avatar

import android.net.Uri
import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper

interface ProfileSignUpFillAvatar {


  interface View : UtairMviView<ViewState> {
    fun selectNewAvatarIntent(): Observable<Unit>
    fun avatarImageSelectedIntent(): Observable<ImageSelectEvent>
    fun uploadImageIntent(): Observable<SubmitEvent>
  }

  data class ViewState(
    val showProgressBar: Boolean,
    val uploadError: ErrorViewDesc?,
    val showImageSelectError: Boolean,
    val showImageChooser: Boolean,
    val avatar: ImageStorageHelper.ImageInfo?
  )

  interface Router {
    /**
     * Returns a function instead of navigating; navigation happens only when that function is
     * invoked.
     */
    fun routeToFillSummaryScreen(): (() -> Unit)
  }


  data class SubmitEvent(
    val avatar: ImageStorageHelper.ImageInfo?
  )

  data class ImageSelectEvent(
    val imageUri: Uri,
    val thumbnailSizePx: Int
  )
}
