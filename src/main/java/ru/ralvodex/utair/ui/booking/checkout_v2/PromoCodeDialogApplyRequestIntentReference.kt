/*
 * Stands for the reference BookingCheckout.View::promoCodeDialogApplyRequestIntent as a singleton
 * function object: reflection reports its name, the View owner and JVM signature, and invoking it
 * on a view returns that view's PromoCodeAddData stream.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData

internal object PromoCodeDialogApplyRequestIntentReference :
  FunctionReference(1),
  (BookingCheckout.View) -> Any? {
  override val name: String get() {
    return "promoCodeDialogApplyRequestIntent"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(BookingCheckout.View::class.java)
  }

  override fun getSignature(): String {
    return "promoCodeDialogApplyRequestIntent()Lio/reactivex/Observable;"
  }

  override operator fun invoke(view: BookingCheckout.View): Observable<PromoCodeAddData> {
    return view.promoCodeDialogApplyRequestIntent()
  }
}
