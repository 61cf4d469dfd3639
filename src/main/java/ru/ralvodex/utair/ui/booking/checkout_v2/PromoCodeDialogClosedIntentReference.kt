/*
 * A singleton standing for BookingCheckout.View::promoCodeDialogClosedIntent: it reports that
 * name, the View owner and JVM signature, and invoking it on a view returns the view's Unit stream
 * of dialog closings.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object PromoCodeDialogClosedIntentReference :
  FunctionReference(1),
  (BookingCheckout.View) -> Any? {
  override val name: String get() {
    return "promoCodeDialogClosedIntent"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(BookingCheckout.View::class.java)
  }

  override fun getSignature(): String {
    return "promoCodeDialogClosedIntent()Lio/reactivex/Observable;"
  }

  override operator fun invoke(view: BookingCheckout.View): Observable<Unit> {
    return view.promoCodeDialogClosedIntent()
  }
}
