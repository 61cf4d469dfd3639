/*
 * Builds alert dialogs that use the app's custom title view. Both setUtairTitle overloads end by
 * inflating that title layout. showNoGateDialog and showUtairDialog create and show their dialog
 * at once.
 */
package ru.ralvodex.utair.ui.util

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.TextView
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.views.BaseDialogView

fun AlertDialog.Builder.setUtairTitle(title: Int): AlertDialog.Builder {
    return setUtairTitle(context.getString(title))
}

fun AlertDialog.Builder.setUtairTitle(title: String): AlertDialog.Builder {
    // The layout's root must be a TextView, or this cast throws ClassCastException.
    val titleView = context.layoutInflater().inflate(R.layout.view_custom_alert_dialog_title,
        null) as TextView
    titleView.text = title
    return setCustomTitle(titleView)
}

fun showNoGateDialog(context: Context) {
    AlertDialog.Builder(context)
        .setUtairTitle(R.string.boarding_pass_no_gate_dialog_title)
        .setMessage(R.string.boarding_pass_no_gate_dialog_message)
        .setPositiveButton(R.string.action_close, null)
        .show()
}

fun Context.showUtairDialog(onCancelClickAction: (() -> Unit)? = null, viewProvider: (dialog: AlertDialog) -> (BaseDialogView)) {
    val dialog = AlertDialog.Builder(this).create()
    // The callback runs only when the dialog is cancelled, for example by the back button, and not
    // on a plain dismiss.
    dialog.setOnCancelListener {
        onCancelClickAction?.invoke()
    }
    // viewProvider gets the already created dialog, so the view it returns can be bound to that
    // dialog.
    dialog.setView(viewProvider(dialog))
    dialog.show()
}
