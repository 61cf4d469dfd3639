/*
 * Inline rating prompt that inflates its own layout, shows a configurable message and forwards its
 * No and Yes buttons to the presenter. Yes leads to a confirmation dialog whose buttons also
 * report back to the presenter. The presenter is assigned after construction, so clicks that
 * happen before that are ignored.
 */
package ru.ralvodex.utair.ui.rate_app

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.layoutInflater

class RateApplicationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), RateApplication.View {

    var presenter: RateApplicationPresenter? = null

    private val messageView: TextView

    /**
     * The setter runs only on assignment, so the default 0 is never passed to setText, and the
     * label keeps its layout text until a real resource id is set.
     */
    var messageResId: Int = 0
        set(value) {
            field = value
            messageView.setText(value)
        }

    init {
        context.layoutInflater().inflate(R.layout.view_rate_application, this, true)

        // 16 dp is converted to pixels for the current screen density and used on all four sides.
        val padding = context.dpToPx(16)
        setPadding(padding, padding, padding, padding)
        background = ColorDrawable(context.getColorCompat(R.color.secondary05))

        messageView = findViewById(R.id.rateLabelText)
        findViewById<View>(R.id.rateButtonNo).setOnClickListener { presenter?.onUserDeclinedToRate() }
        findViewById<View>(R.id.rateButtonYes).setOnClickListener { presenter?.onUserAcceptedToRate() }
    }

    override fun showRateConfirmationDialog() {
        AlertDialog.Builder(context)
                .setTitle(R.string.rate_confirmation_dialog_title)
                .setMessage(R.string.rate_confirmation_dialog_message)
                .setPositiveButton(R.string.rate_confirmation_action, { _, _ -> presenter?.onUserAgreedToRate() })
                .setNegativeButton(R.string.action_close, { _, _ -> presenter?.onUserDismissedRateDialog() })
                .show()
    }
}
