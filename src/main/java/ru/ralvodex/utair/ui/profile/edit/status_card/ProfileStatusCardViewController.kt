/*
 * Shows the user's status card and reads its data from the ViewState the presenter emits. The
 * presenter is built from Kodein-supplied profile and error-extractor instances. initializeView
 * sets up the toolbar and snapshots the inflated constraints, and it must run before any render.
 * Each render passes the read error to the error helper. Only an error-free state rewrites the
 * card fields and then switches the layout between the default constraints and a lazily built set
 * for when the card has no expiry date.
 */
package ru.ralvodex.utair.ui.profile.edit.status_card

import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.github.salomonbrys.kodein.instance

import org.threeten.bp.format.DateTimeFormatter

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.formatMilesAmount
import ru.ralvodex.utair.ui.util.getDrawableCompat
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.toMilesString

class ProfileStatusCardViewController : BaseUtairMviController<ProfileStatusCardView.View, ProfileStatusCardView.ViewState, ProfileStatusCardViewPresenter>(), ProfileStatusCardView.View {

    override val config
        get() = ControllerConfig(
                0,
                R.id.statusImageView
        )

    private val contentLayout by BindView<ConstraintLayout>(R.id.contentLayout)
    private val statusImageView by BindView<ImageView>(R.id.statusImageView)
    private val statusNameView by BindView<TextView>(R.id.statusNameView)
    private val holderNameView by BindView<TextView>(R.id.holderNameView)
    private val expireDateView by BindView<TextView>(R.id.expireDateView)
    private val syncDateLabelView by BindView<TextView>(R.id.syncDateLabelView)
    private val syncDateView by BindView<TextView>(R.id.syncDateView)
    private val numberView by BindView<TextView>(R.id.numberView)
    private val milesCountView by BindView<TextView>(R.id.milesCountView)
    private val milesCountLabelView by BindView<TextView>(R.id.milesCountLabelView)

    /**
     * Constraints for the layout when the expiration date is not defined
     */
    private var noExpireFieldConstraints: ConstraintSet? = null
    /**
     * Filled once in initializeView with the layout's inflated constraints. Reapplying it when an
     * expiry date is present undoes the no-expiry changes.
     */
    private val defaultConstraints = ConstraintSet()

    /**
     * The expiry shows only month and two-digit year, while the sync date below also includes the
     * day.
     */
    private val expireDateFormatter = DateTimeFormatter.ofPattern("MM/yy")
    private val syncDateFormatter = DateTimeFormatter.ofPattern("dd/MM/yy")

    override fun createPresenter(): ProfileStatusCardViewPresenter {
        // The error extractor is the instance registered under the "profile_binding" tag.
        return ProfileStatusCardViewPresenter(
                appKodein.instance<RxUserProfile>(),
                appKodein.instance<ErrorDetailsExtractor>("profile_binding")
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        // The view is not attached here; attaching it to the container is left to the caller.
        return inflater.inflate(R.layout.content_status_card_view, container, false)
    }

    override fun initializeView(rootView: View) {
        // The toolbar is looked up directly on the root rather than through BindView.
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.profile_edit_status_card_title)
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        // This captures the constraints before any render changes them, so later renders need this
        // to have run first.
        defaultConstraints.clone(contentLayout)
    }

    override fun renderViewState(currentState: ProfileStatusCardView.ViewState) {
        // The error display is updated on every render. The fields are rewritten only when there
        // is no error, so an error state leaves the last rendered content in place.
        errorViewHelper.switchState(false, currentState.readError)

        if ((currentState.readError == null)) {
            statusImageView.setImageDrawable(getStatusDrawable(currentState.statusCardInfo))
            // A null level, or a level without a short title, falls back to the generic
            // unknown-level string.
            statusNameView.setText(currentState.statusCardInfo.level?.shortTitle
                    ?: resourcesUnsafe.getString(R.string.profile_main_unknown_status_card_level))
            numberView.setText(currentState.statusCardInfo.numberFormatted ?: "")

            // If formatMilesAmount yields "1500 miles" and toMilesString yields "1500", the number
            // view shows "1500" and the label shows "miles". If the formatted amount does not
            // start with milesText, the whole amount becomes the label.
            val milesText = currentState.statusCardInfo.miles.toMilesString()
            val milesAmount = formatMilesAmount(resourcesUnsafe, currentState.statusCardInfo.miles)
            milesCountView.setText(milesText)
            milesCountLabelView.setText(milesAmount.removePrefix(milesText).trim())

            // "?" marks a missing holder name; a missing expiry becomes empty text.
            holderNameView.setText(currentState.holderName ?: "?")
            expireDateView.setText(currentState.statusCardInfo.levelExpire?.format(expireDateFormatter)
                    ?: "")
            // "-" is written when the profile was never updated, though the layout step then hides
            // the sync views anyway.
            syncDateView.setText(currentState.profileUpdatedAt?.format(syncDateFormatter) ?: "-")

            // This runs after the texts are set so that visibility and constraints match the same
            // state.
            updateExpireAndSyncFieldsLayout(currentState)
        }
    }

    private fun updateExpireAndSyncFieldsLayout(state: ProfileStatusCardView.ViewState) {
        syncDateLabelView.setVisible(state.profileUpdatedAt != null)
        syncDateView.setVisible(state.profileUpdatedAt != null)
        if (state.statusCardInfo.levelExpire == null) {
            // The set is built on first need and cached, so later no-expiry renders reuse it.
            val constraints = noExpireFieldConstraints ?: initNoExpireConstraints().also {
                noExpireFieldConstraints = it
            }
            constraints.applyTo(contentLayout)
        } else {
            // This restores the default layout, including the expiry views' visibility, after an
            // earlier no-expiry state.
            defaultConstraints.applyTo(contentLayout)
        }
    }

    /**
     * The set is cloned from the layout as it is now. The sync-date label is then moved under the
     * holder label's left edge and both expiry views are hidden.
     */
    private fun initNoExpireConstraints(): ConstraintSet {
        val noExpireFieldConstraints = ConstraintSet()
        noExpireFieldConstraints.clone(contentLayout)
        //replace sync date label's constraint
        noExpireFieldConstraints.connect(
                R.id.syncDateLabelView, ConstraintSet.LEFT,
                R.id.statusCardHolderLabel, ConstraintSet.LEFT
        )
        // Both the LEFT and START margins are zeroed so that neither leaves an offset after the
        // re-anchoring.
        noExpireFieldConstraints.setMargin(R.id.syncDateLabelView, ConstraintSet.LEFT, 0)
        noExpireFieldConstraints.setMargin(R.id.syncDateLabelView, ConstraintSet.START, 0)
        // Visibility is set through the set so that applying defaultConstraints later brings back
        // the visibility captured at init.
        noExpireFieldConstraints.setVisibility(R.id.expireDateView, View.GONE)
        noExpireFieldConstraints.setVisibility(R.id.statusCardExpirationLabel, View.GONE)
        return noExpireFieldConstraints
    }

    /**
     * A null or unmapped level returns null, which clears the image.
     */
    private fun getStatusDrawable(info: StatusCardInfo): Drawable? {
        return when (info.level) {
            StatusCardLevel.Basic -> resourcesUnsafe.getDrawableCompat(R.drawable.img_status_card_basic)
            StatusCardLevel.Bronze -> resourcesUnsafe.getDrawableCompat(R.drawable.img_status_card_bronze)
            StatusCardLevel.Silver -> resourcesUnsafe.getDrawableCompat(R.drawable.img_status_card_silver)
            StatusCardLevel.Gold -> resourcesUnsafe.getDrawableCompat(R.drawable.img_status_card_gold)
            else -> null
        }
    }
}
