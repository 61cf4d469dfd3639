/*
 * Binds one tariff card in a list: the name, price, colors, recommended label, disabled overlay
 * and a column of service rows. The shared field selectedTariffsFareCode decides which card is
 * drawn as selected, and a click on a selectable card writes that field and reports the tariff
 * through onTariffClicked. A click changes only the field, so cards show the new selection only
 * when they are bound again. During binding, the service rows are created first and then filled,
 * because the filling step only works on rows that already exist.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.view.animation.AnimationUtils

import kotlinx.android.synthetic.main.item_tariff_category.*
import kotlinx.android.synthetic.main.item_tariff_service_horizontal.view.*

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.getColorizedDrawable
import ru.ralvodex.utair.ui.getSubtitleColor
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.getTariffTitleColor
import ru.ralvodex.utair.ui.booking.tariff.models.TariffInfo
import ru.ralvodex.utair.ui.booking.tariff.models.TariffInfoItem
import ru.ralvodex.utair.ui.mappers.tariffs.toDomainModel
import ru.ralvodex.utair.ui.models.tariffs.TariffThemeUM
import ru.ralvodex.utair.ui.util.ensureChildren
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getColorStateListCompat
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

/**
 * When isSelectable is false, every card is drawn as selected, the checkbox is hidden and no click
 * listener is set on the card. Both callbacks are optional, and a null callback makes its click do
 * nothing.
 */
class TariffDelegate(
        private val onTariffClicked: ((TariffInfo) -> Unit)?,
        private val isSelectable: Boolean = true,
        private val onDisabledTariffClicked: ((disabledReasonDescription: String?) -> Unit)? = null
) : DisplayableItemDelegate<TariffInfoItem>(R.layout.item_tariff_category) {

    /**
     * Fare code of the selected card. Every bind compares it with item.marketingFareCode, and a
     * click on a selectable card overwrites it.
     */
    var selectedTariffsFareCode: String = ""

    override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is TariffInfoItem }

    /**
     * Payloads are ignored, so every bind redraws the whole card. The binder returns the holder it
     * was given.
     */
    override val itemBinder: (TariffInfoItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->

            // A non-selectable delegate shows every tariff in its selected state
            val isSelected = selectedTariffsFareCode == item.marketingFareCode || !isSelectable

            val resources = holder.itemView.resources

            val subtitleColor = resources.getColorCompat(getSubtitleColor(item.marketingFareCode, isSelected))

            val titleColor = if (item.isDisabled) {
                // A disabled state overrides selection, so a disabled tariff gets a light grey
                // title even when its fare code is the selected one.
                resources.getColorStateListCompat(R.color.light_grey)
            } else {
                if (isSelected) {
                    getTariffTitleColor(resources, item.marketingFareCode)
                } else {
                    resources.getColorStateListCompat(R.color.text_main)
                }
            }

            holder.itemView.isEnabled = !item.isDisabled

            val tariffColor = resources.getColorCompat(if (isSelected) getTariffColor(item.marketingFareCode) else R.color.white)

            holder.tariffBackgroundFakeView.setBackgroundColor(tariffColor)
            holder.tariffTitle.text = item.name
            holder.tariffTitle.setTextColor(titleColor)
            holder.tariffTitle.isSelected = isSelected
            holder.tariffCheckbox.setVisible(isSelectable)
            holder.tariffCheckbox.isEnabled = !item.isDisabled
            holder.tariffCheckbox.isSelected = isSelected
            holder.tariffPrice.setVisible(item.showPrice)
            holder.tariffPrice.text = item.price.formatPrice(item.currencyCode)
            holder.tariffPrice.setTextColor(titleColor)
            holder.tariffPrice.isEnabled = !item.isDisabled
            holder.tariffPrice.isSelected = isSelected

            // Row views are created for the holder before binding, because bindFareOptions fills
            // only rows that already exist. Services beyond the row count would not be shown.
            ensureMaxFareOptionsViewsAdded(holder, item.maxFareOptions)
            bindFareOptions(holder, item, isSelected)

            holder.isRecommended.isSelected = isSelected
            holder.isRecommended.setTextColor(subtitleColor)
            holder.isRecommended.setVisible(item.isRecommended && !item.isDisabled)

            holder.tariffDisabledMask.setVisible(item.isDisabled)
            holder.tariffDisabledMask.setDebouncingOnClickListener {

                // The disabled overlay passes the item's reason text to the callback, and that
                // text may be null.
                onDisabledTariffClicked?.let { it(item.disableReasonDescription) }
            }

            if (isSelectable) {
                holder.itemView.setDebouncingOnClickListener {
                    // A click on the card that is already selected does nothing. For example, if
                    // "FLEX" is selected, clicking the FLEX card fires no callback, while clicking
                    // another card stores that card's code and reports its domain model.
                    if (selectedTariffsFareCode != item.marketingFareCode) {
                        selectedTariffsFareCode = item.marketingFareCode
                        onTariffClicked?.let { it(item.toDomainModel()) }
                    }
                }
            }

            holder
    }

    /**
     * Walks every row that already exists under tariffsFares, and fills row i from
     * tariffServiceItems[i]. Rows past the service count stay hidden. For example, with 5 rows and
     * 3 services, rows 3 and 4 are left hidden.
     */
    private fun bindFareOptions(holder: ContainerViewHolder, item: TariffInfoItem, isSelected: Boolean) {
        val resources = holder.itemView.resources
        val fareOptions = holder.tariffsFares
        for (index in 0 until fareOptions.childCount) {
            val fareOption = fareOptions.getChildAt(index)

            val serviceTitle = fareOption.serviceTitle
            val serviceValue = fareOption.serviceValue
            val serviceIcon = fareOption.serviceIcon
            val checkIcon = fareOption.checkIcon

            // Every row is hidden before it is filled, so a recycled holder does not keep showing
            // rows left over from a tariff with more services.
            fareOption.setVisible(false)

            if (index < item.tariffServiceItems.size) {
                val optionItem = item.tariffServiceItems[index]

                serviceTitle.text = optionItem.fullName
                serviceValue.text = optionItem.price
                serviceValue.setVisible(optionItem.price != null)
                serviceIcon.isSelected = isSelected
                serviceIcon.isEnabled = optionItem.isIncludedInTariff
                serviceTitle.isEnabled = optionItem.isIncludedInTariff
                serviceValue.isEnabled = optionItem.isIncludedInTariff

                // fareOption.isEnabled still holds the value from the previous bind here, because
                // it is updated two steps below. The fade therefore plays only on a row that was
                // shown, when its card is now unselected and the row is not kept for the collapsed
                // view.
                if (!isSelected && !optionItem.showForCollapsed && fareOption.isEnabled) {
                    val alpha = AnimationUtils.loadAnimation(holder.context, R.anim.tariff_options_alpha_animation)
                    fareOption.startAnimation(alpha)
                }

                fareOption.setVisible(isSelected || optionItem.showForCollapsed)
                // The enabled flag records whether the row is shown, and the fade check reads it
                // on the next bind.
                fareOption.isEnabled = isSelected || optionItem.showForCollapsed
                serviceValue.setVisible(!optionItem.isIncludedInTariff)
                checkIcon.setVisible(optionItem.isIncludedInTariff)
                // A row gets the white check only when the card is selected and the service's own
                // fare code is one of the four listed. In every other case it gets the black
                // check.
                checkIcon.setImageResource(getCheckDrawableRes(isSelected, optionItem.marketingFareCode in setOf("FLEX", "PREMIUM_NEW", "BUSINESS", "BUSINESS_NEW")))

                // The theme turns the fare code, service code, selection and inclusion into the
                // text color and icon resources used below.
                val theme = TariffThemeUM(
                        marketingCode = optionItem.marketingFareCode,
                        serviceCode = optionItem.code,
                        isSelected = isSelected,
                        isEnabled = optionItem.isIncludedInTariff
                )

                serviceTitle.setTextColor(resources.getColorStateListCompat(theme.primaryContentColorRes))
                serviceValue.setTextColor(resources.getColorStateListCompat(theme.secondaryContentColorRes))

                val icon = theme.iconRes
                val iconColor = theme.iconColorRes
                serviceIcon.setImageDrawable(getColorizedDrawable(icon, iconColor, holder.itemView.context))
            }
        }
    }

    /**
     * Makes tariffsFares hold the given count of service row views, built from the horizontal
     * service layout.
     */
    private fun ensureMaxFareOptionsViewsAdded(holder: ContainerViewHolder, count: Int) {
        with(holder.tariffsFares) {
            ensureChildren(count, R.layout.item_tariff_service_horizontal)
        }
    }

    private fun getCheckDrawableRes(selected: Boolean, isPremiumFare: Boolean) =
            when {
                selected && isPremiumFare -> R.drawable.ic_check_white_24dp
                else -> R.drawable.ic_check_black_24dp
            }
}
