/*
 * Field-less PartialState marker raised by the error screen's action button.
 */
package ru.ralvodex.utair.ui.checkin.result

internal class ErrorActionButtonClicked: PartialState()
