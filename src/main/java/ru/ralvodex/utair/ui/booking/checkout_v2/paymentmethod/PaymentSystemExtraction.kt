/*
 * Works out a card's payment system from the leading digits of its number, checking one, then two,
 * then four digits and returning at the first match. The order matters: any number starting with
 * 3, 4 or 6 is settled by its first digit alone. For example, "5412…" is not matched by 5, but 54
 * falls in 51..55 and gives Mastercard. "2201…" passes both shorter checks and gives Mir at the
 * four-digit step. Input shorter than a step needs, or with non-digits, yields Unknown.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.paymentmethod

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentSystemUM
import timber.log.Timber

fun extractPaymentSystem(cardNumber: String): PaymentSystemUM {
  val firstSymbolNum = takeFirstNumbers(cardNumber, 1) ?: return PaymentSystemUM.Unknown

  // visa
  if (firstSymbolNum == 4) {
    return PaymentSystemUM.Visa
  }

  // maestro
  if (firstSymbolNum == 6 || firstSymbolNum == 3) {
    return PaymentSystemUM.Maestro
  }

  val firstTwoSymbolsNum = takeFirstNumbers(cardNumber, 2) ?: return PaymentSystemUM.Unknown

  if (firstTwoSymbolsNum in 51..55) {
    return PaymentSystemUM.Mastercard
  }
  // maestro
  if (firstTwoSymbolsNum == 50 || firstTwoSymbolsNum in 56..58) {
    return PaymentSystemUM.Maestro
  }

  val firstFourSymbolsNum = takeFirstNumbers(cardNumber, 4) ?: return PaymentSystemUM.Unknown

  if (
  // mir
  firstFourSymbolsNum in 2200..2204 ||
      // mastercard
      firstFourSymbolsNum in 2221..2720
  ) {
    return when (firstFourSymbolsNum) {
      in 2200..2204 -> PaymentSystemUM.Mir
      in 2221..2720 -> PaymentSystemUM.Mastercard
      else -> PaymentSystemUM.Unknown
    }
  }

  return PaymentSystemUM.Unknown
}

/**
 * Parses the first count characters as an Int, logging and returning null when the string is too
 * short or that prefix is not a number.
 */
private fun takeFirstNumbers(number: String, count: Int): Int? {
  if (number.length < count) {
    Timber.e("Length card number must be >= $count, but it = ${number.length}")
    return null
  }

  val subNumber = number.take(count)
  return subNumber.toIntOrNull().also {
    if (it == null) {
      Timber.e("some of $count symbols aren't number")
    }
  }
}
