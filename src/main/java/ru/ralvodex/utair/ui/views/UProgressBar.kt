/*
 * Shows a looping Lottie loader sized to a width of 72dp. The composition is parsed once by warmUp
 * into a companion property and shared by every instance created afterwards; an instance created
 * before warmUp, or in the layout editor, gets no composition in init. Playback is restarted on
 * attach, and progress is reset whenever visibility changes once something is loaded.
 */
package ru.ralvodex.utair.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import ru.ralvodex.utair.ui.util.dpToPxF

class UProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    init {
        // Copied to a local so the null check can smart-cast the mutable companion property.
        val composition = UProgressBar.composition

        if (!isInEditMode && composition != null) {
            val size = context.dpToPxF(72F)
            // Scale is the target pixel width over the composition's own width; for example 216
            // target pixels over a width of 108 gives 2.
            scale = size / composition.bounds.width()
            setComposition(composition)
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // A null drawable means no composition was set, so there is no progress to reset.
        if (drawable != null) {
            progress = 0F
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the loop when the view is attached again after having stopped.
        if (!isAnimating) {
            playAnimation()
        }
    }

    companion object {
        private var composition: LottieComposition? = null

        /**
         * Parses the asset synchronously on the calling thread and keeps the application context,
         * so no Activity is held; only views created afterwards pick the composition up.
         */
        fun warmUp(context: Context) {
            composition = LottieComposition.Factory.fromFileSync(context.applicationContext,
                "animation/loader.json")
        }
    }
}
