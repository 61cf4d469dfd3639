/*
 * Helpers for two pickers: a date picker dialog and a gender popup list. The date helper converts
 * between LocalDate's 1-based months and the picker's 0-based months in both directions. The
 * caller must show the returned date dialog, while the gender popup is shown before it is
 * returned.
 */
package ru.ralvodex.utair.ui.util

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.ui.R
import java.util.Calendar

fun createDatePickerDialog(
    context: Context,
    date: LocalDate?,
    minDate: LocalDate?,
    maxDate: LocalDate?,
    dateListener: ((LocalDate) -> Unit)?
): DatePickerDialog {
    val currentDate = date ?: LocalDate.now()
    val datePickerDialog = DatePickerDialog.newInstance(
        { _, year, month, day -> dateListener?.invoke(LocalDate.of(year, month + 1, day)) },
        currentDate.year, currentDate.monthValue - 1, currentDate.dayOfMonth
    )
    datePickerDialog.version = DatePickerDialog.Version.VERSION_2
    minDate?.let {
        // Calendar.getInstance starts at the current moment, and set changes only the date fields,
        // so each bound keeps the current time of day.
        val calendar = Calendar.getInstance()
        calendar.set(it.year, it.monthValue - 1, it.dayOfMonth)
        datePickerDialog.minDate = calendar
    }
    maxDate?.let {
        val calendar = Calendar.getInstance()
        calendar.set(it.year, it.monthValue - 1, it.dayOfMonth)
        datePickerDialog.maxDate = calendar
    }
    // The year range is narrowed only when both bounds are given.
    if (minDate != null && maxDate != null) datePickerDialog.setYearRange(minDate.year, maxDate.year)
    datePickerDialog.accentColor = context.getColorCompat(R.color.colorAccent)
    return datePickerDialog
}

fun showGenderPicker(context: Context, anchorView: View, action: (Gender) -> Unit): ListPopupWindow {
    val genders = listOf(
        context.getString(R.string.document_gender_male),
        context.getString(R.string.document_gender_female)
    )
    val popupAdapter = ArrayAdapter(context, R.layout.item_popup_list, genders)
    val popup = ListPopupWindow(context)
    popup.setAdapter(popupAdapter)
    popup.setOnItemClickListener { _, _, position, _ ->
        popup.dismiss()
        // Position 0 maps to Male because the list is built male first, so reorder both together.
        action.invoke(if (position == 0) Gender.Male else Gender.Female)
    }
    popup.anchorView = anchorView
    // A negative offset of the anchor's height moves the popup up so it covers the anchor. The
    // height is 0 if the anchor has not been laid out yet.
    popup.verticalOffset = -anchorView.height
    popup.show()
    return popup
}
