/*
 * Data-free marker for dismissing the error message; instances compare by identity.
 */
package ru.ralvodex.utair.ui.archive

internal class SendToEmailErrorMessageDismissed: PartialState()
