/*
 * Builds price text for service items. formatDiscountedPriceColored puts a struck-through, colored
 * old price before the current price when the old one is higher. updateFoodComplectPriceView
 * chooses between that discounted text in the accent color and a grey purchased title for
 * complects already bought.
 */
package ru.ralvodex.utair.ui.booking.services

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.formatPriceNumber
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.utair.android.R
import java.util.Locale

fun formatDiscountedPriceColored(
  price: Float,
  oldPrice: Float? = null,
  currencyCode: String,
  color: Int,
  locale: Locale = currentLocale()
): SpannableString {
  val priceStr = formatPrice(price, currencyCode, locale)
  // The old price goes through formatPriceNumber with an empty second argument, unlike the current
  // price, which gets formatPrice with the currency code.
  val oldPriceStr = oldPrice?.let { formatPriceNumber(it, "") } ?: ""

  // The old price is shown only when it is strictly higher, e.g. oldPrice 500 with price 400 gives
  // both prices, but 400 with 400, or a null oldPrice, gives the current price alone.
  val fullText = if (oldPrice != null && oldPrice > price) {
    SpannableString("$oldPriceStr $priceStr").apply {
      // Зачёркнутая старая цена
      listOf(oldPriceStr).forEach {
        // The old price leads the text, so indexOf finds it at 0 and the span covers exactly its
        // characters.
        val index = indexOf(it)
        if (index != -1) {
          setSpan(StrikethroughSpan(), index, index + it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
      }

      // Старая цена цветом
      listOf(oldPriceStr).forEach {
        val index = indexOf(it)
        if (index != -1) {
          setSpan(ForegroundColorSpan(color), index, index + it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
      }
    }
  } else {
    SpannableString(priceStr)
  }

  return fullText
}

fun updateFoodComplectPriceView(priceView: TextView, price: Float, oldPrice: Float?, currencyCode: String, purchased: Boolean) {
  priceView.apply {
    val resources = resources
    // This grey tints only the old-price span inside the discounted text; the view's own text
    // color is set separately in each branch.
    val color = resources.getColorCompat(R.color.secondary_grey)
    val text = if (!purchased) {
      priceView.setTextColor(resources.getColorCompat(R.color.colorAccent))
      formatDiscountedPriceColored(price = price, oldPrice = oldPrice, currencyCode = currencyCode, color = color)
    } else {
      priceView.setTextColor(resources.getColorCompat(R.color.secondary_grey))
      // A purchased complect shows only its current price inside the string resource, so oldPrice
      // is ignored.
      resources.getString(
        ru.ralvodex.utair.ui.R.string.booking_services_food_purchased_complect_title,
        formatPrice(price, currencyCode)
      )
    }

    priceView.text = text
  }
}
