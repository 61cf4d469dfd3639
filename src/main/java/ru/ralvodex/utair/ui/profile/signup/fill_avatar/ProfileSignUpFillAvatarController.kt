/*
 * Runs the sign-up step where the user picks an avatar image and then continues, as an MVI view
 * that is also the router for its presenter. A click on the upload button is held until the
 * storage-read permission resolves, and only granted clicks reach the presenter as a select
 * intent. When a rendered state asks for the chooser, the system picker is launched, and the
 * returned URI comes back as an intent paired with the image view's width. `renderViewState` shows
 * the thumbnail and fades the message in the first time an avatar appears. `currentAvatar` holds
 * the last rendered avatar: rendering compares against it, and the continue button submits it.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_avatar

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.hasHandler
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.images.DefaultImageStorageHelper
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper
import ru.ralvodex.utair.ui.util.permissions.Permissions

import timber.log.Timber

/**
 * Ties the picker launched in `selectNewImage` to its result in `onActivityResult`.
 */
private const val REQUEST_IMAGE_SELECT = 2001

class ProfileSignUpFillAvatarController :
    BaseUtairMviController<ProfileSignUpFillAvatar.View,
        ProfileSignUpFillAvatar.ViewState,
        ProfileSignUpFillAvatarPresenter>(),
    ProfileSignUpFillAvatar.Router,
    ProfileSignUpFillAvatar.View {

    /**
     * Last rendered avatar, or null if none. It is written at the end of each render and read by
     * the next render and by the continue-button intent.
     */
    private var currentAvatar: ImageStorageHelper.ImageInfo? = null
    /**
     * Captured in `initializeView` because the appear animation moves the message to 0, and
     * clearing the avatar must restore the layout offset.
     */
    private var initialMessageTranslationY: Float = 0f

    private val uploadImageButton: View by BindView(R.id.uploadImageButton)
    private val continueButton: View by BindView(R.id.continueButton)
    private val imageView: ImageView by BindView(R.id.imageView)
    private val messageView: View by BindView(R.id.messageView)

    /**
     * Placeholder from the layout, shown again whenever a state has no avatar.
     */
    private var initialDrawable: Drawable by Resettable()
    private val fastOutSlowInInterpolator = FastOutSlowInInterpolator()
    /**
     * Emits one permission result per request; `selectNewAvatarIntent` zips it against button
     * clicks.
     */
    private val imageReadPermissionGrantedRelay = PublishRelay.create<Boolean>()
    /**
     * Receives URIs only from successful picks in `onActivityResult`.
     */
    private val imageSelectedRelay: PublishRelay<Uri> = PublishRelay.create()

    override val config: ControllerConfig get() = ControllerConfig(
        R.id.progressBar,
        R.id.imageView,
        intArrayOf(
            R.id.uploadImageButton,
            R.id.buttonAddAvatarShadow,
            R.id.continueButton,
            R.id.messageView
        )
    )

    override fun createPresenter(): ProfileSignUpFillAvatarPresenter {
        val imageStorageHelper = DefaultImageStorageHelper(activityUnsafe)
        val cache = appKodein.instance<RxDataCache<ProfileData>>()
        val errorDetailsExtractor =
            appKodein.instance<ErrorDetailsExtractor>("profile_binding")
        return ProfileSignUpFillAvatarPresenter(
            appKodein.instance<UtairService>(),
            cache,
            this,
            imageStorageHelper,
            errorDetailsExtractor
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup) =
        inflater.inflate(R.layout.content_signup_fill_avatar, container, false)!!

    /**
     * A new view starts with the placeholder, so clearing this makes the next render treat any
     * avatar as new and set its bitmap again.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        currentAvatar = null // drop cached avatar on view destroy
    }

    override fun initializeView(rootView: View) {
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
        // Read here, before any render, so it is the layout's own drawable and not a thumbnail.
        initialDrawable = imageView.drawable
        initialMessageTranslationY = messageView.translationY
    }

    /**
     * The width is read when each URI is emitted, so it is the laid-out width rather than the
     * width at subscription.
     */
    override fun avatarImageSelectedIntent(): Observable<ProfileSignUpFillAvatar.ImageSelectEvent> =
        imageSelectedRelay.map { ProfileSignUpFillAvatar.ImageSelectEvent(it, imageView.width) }

    override fun selectNewAvatarIntent(): Observable<Unit> {
        // Selecting an image needs READ_EXTERNAL_STORAGE permission,
        // so a click is passed on only after the permission is granted
        return uploadImageButton.clicks()
            .doOnNext { requestStorageReadPermission() }
            .zipWith(imageReadPermissionGrantedRelay, BiFunction<Unit, Boolean, Boolean> { _, granted -> granted })
            .filter { granted -> granted }
            .map { Unit }
    }

    /**
     * Each branch accepts one value, so each click gets its own zip partner. If a request emitted
     * nothing, later clicks would pair with stale results.
     */
    private fun requestStorageReadPermission() {
        // Runtime permission prompts exist from API 23; below that, the permission counts as
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            Permissions.from(activityUnsafe)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onUIThread()
                .andFallback(Runnable {
                    // On denial the user sees a snackbar, and `false` is sent so that the zip
                    // completes and the filter drops the click.
                    Timber.e("read external storage permission denied")
                    showErrorSnackbar(
                        Snackbar.make(view!!, R.string.profile_fill_avatar_permission_not_granted, Snackbar.LENGTH_SHORT)
                    )
                    imageReadPermissionGrantedRelay.accept(false)
                })
                .run(Runnable {
                    imageReadPermissionGrantedRelay.accept(true)
                })
        } else {
            imageReadPermissionGrantedRelay.accept(true)
        }
    }

    /**
     * Sends whatever avatar was last rendered, which is null if none was picked.
     */
    override fun uploadImageIntent(): Observable<ProfileSignUpFillAvatar.SubmitEvent> =
        continueButton.clicks().map { ProfileSignUpFillAvatar.SubmitEvent(currentAvatar) }

    private fun selectNewImage() {
        val external = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        external.type = "image/*"
        // Launches only if some activity handles the pick intent; otherwise it shows a toast
        // instead of starting the activity.
        if (hasHandler(activityUnsafe, external)) {
            startActivityForResult(external, REQUEST_IMAGE_SELECT)
        } else {
            Toast.makeText(activityUnsafe, R.string.link_open_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_IMAGE_SELECT -> {
                // A cancelled pick, or one that returns no image, emits nothing.
                val uri = data?.data
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    imageSelectedRelay.accept(uri)
                }
            }
        }
    }

    override fun renderViewState(currentState: ProfileSignUpFillAvatar.ViewState) {
        // Progress and upload error are handed to the inherited helper before the avatar is drawn.
        errorViewHelper.switchState(currentState.showProgressBar, currentState.uploadError)

        val avatar = currentState.avatar
        if (avatar != null) {
            // Skips setting the bitmap when the state repeats the avatar already shown.
            if (avatar != currentAvatar) {
                imageView.setImageBitmap(avatar.thumbnail)
            }
        } else {
            // No avatar: the placeholder returns, and the message is hidden and moved back to its
            // initial offset, ready for the next appear animation.
            imageView.setImageDrawable(initialDrawable)
            messageView.visibility = View.INVISIBLE
            messageView.translationY = initialMessageTranslationY
        }

        // Runs only on the change from no avatar to an avatar. The message starts at alpha 0,
        // waits 100 ms, and then fades to 1 over 300 ms while sliding from its saved offset to 0.
        if (avatar != null && currentAvatar == null) {
            messageView.visibility = View.VISIBLE
            messageView.alpha = 0f
            messageView.animate()
                .alpha(1f)
                .setInterpolator(fastOutSlowInInterpolator)
                .setDuration(300).apply {
                    startDelay = 100L
                }
            messageView.animate()
                .translationY(0f)
                .setInterpolator(fastOutSlowInInterpolator)
                .setDuration(300).apply {
                    startDelay = 100L
                }
        }

        // The picker is started from render, so it opens each time a rendered state sets this
        // flag.
        if (currentState.showImageChooser) {
            selectNewImage()
        }
        if (currentState.showImageSelectError) {
            showErrorSnackbar(
                Snackbar.make(view!!, R.string.profile_fill_avatar_image_select_failed, Snackbar.LENGTH_LONG)
            )
        }
        // Must stay last, because every comparison above needs the previous avatar.
        currentAvatar = avatar // save for later compare
    }

    /**
     * Returns the navigation as a lambda and does not navigate itself; calling it pops the router
     * to its root.
     */
    override fun routeToFillSummaryScreen(): () -> Unit = {
        router.popToRoot()
    }
}
