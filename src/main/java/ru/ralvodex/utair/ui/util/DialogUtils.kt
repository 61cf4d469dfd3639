/*
 * Builds, without showing, a non-cancelable dialog that asks for an email address. The send button
 * checks the trimmed input against a pattern. On a match it hides the keyboard, dismisses the
 * dialog and calls sendAction. Otherwise it shows an error under the field and keeps the dialog
 * open. Cancel hides the keyboard and calls cancelAction.
 */
package ru.ralvodex.utair.ui.util

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.widget.EditText
import ru.ralvodex.utair.ui.checkin.R

fun createSendByEmailInputDialog(
    context: Context,
    titleRes: Int,
    sendAction: (emailAddress: String) -> Unit,
    cancelAction: (() -> Unit)? = null,
    defaultEmail: String? = ""
): AlertDialog {
    val view = context.layoutInflater()
        .inflate(R.layout.view_email_input, null, false)

    val inputLayout = view.findViewById<TextInputLayout>(R.id.inputLayout)
    val inputField = view.findViewById<EditText>(R.id.inputView)

    // A null or blank default leaves the field as inflated.
    if (!defaultEmail.isNullOrBlank()) inputField.setText(defaultEmail)

    val dialog = AlertDialog.Builder(context)
        .setUtairTitle(titleRes)
        .setView(view)
        .setCancelable(false)
        .setNegativeButton(R.string.send_by_email_dialog_cancel) { _, _ ->
            context.hideKeyboard(inputField)
            cancelAction?.invoke()
        }
        .setPositiveButton(R.string.send_by_email_dialog_send, null)
        .create()

    // The positive button listener is replaced after showing so an invalid address keeps the dialog open
    dialog.setOnShowListener {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener {
                val email = inputField.text.toString().trim()
                if (Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,15}").matches(email)) {
                    context.hideKeyboard(inputField)
                    // The dialog is dismissed before sendAction runs, so the callback sees it
                    // already closed.
                    dialog.dismiss()
                    sendAction(email)
                } else {
                    inputLayout.isErrorEnabled
                    inputLayout.error = context.getString(R.string.send_by_email_incorrect_format)
                }
            }
    }

    return dialog
}
