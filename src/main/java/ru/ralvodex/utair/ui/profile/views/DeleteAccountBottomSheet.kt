/*
 * Builds, but does not show, a cancelable bottom sheet with two buttons, each wired to one
 * caller-supplied callback; the caller must call show() on the returned dialog.
 */
package ru.ralvodex.utair.ui.profile.views

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.util.layoutInflater

object DeleteAccountBottomSheet {

    fun create(context: Context, onSaveConsensus: () -> Unit, onDeleteClicked: () -> Unit): BottomSheetDialog {
        val bottomSheet = BottomSheetDialog(context)
        bottomSheet.setCancelable(true)
        bottomSheet.setCanceledOnTouchOutside(true)
        // Inflated with no parent, so the sheet's size comes from the params given to
        // setContentView: full width, height of its content.
        val bottomSheetView = context
                .layoutInflater()
                .inflate(R.layout.bottom_sheet_profile_edit_delete_account, null, false)
        bottomSheet.setContentView(bottomSheetView, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        val saveConsensusButton = bottomSheetView.findViewById<Button>(R.id.saveConsensusButton)
        val deleteAccountButton = bottomSheetView.findViewById<Button>(R.id.deleteAccountButton)
        // Neither listener dismisses the sheet; closing it after a tap is left to the callbacks or
        // the caller.
        saveConsensusButton.setOnClickListener { onSaveConsensus() }
        deleteAccountButton.setOnClickListener { onDeleteClicked() }
        return bottomSheet
    }

}
