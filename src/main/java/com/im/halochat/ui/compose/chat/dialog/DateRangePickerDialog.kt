/*
 * Builds a date-range picker dialog whose confirm button hands back the chosen range as two Date
 * values. Both the button's enabled flag and its click handler use the start and end read during
 * composition.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import java.util.Date

/**
 * 选择日期范围（搜索按时间筛选）。两端都选好才能确认；结束日取当天最后一毫秒，包含整天。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateRangePickerDialog(
    onDismiss: () -> Unit,
    onConfirm: (Date, Date) -> Unit,
    initialStartDate: Date? = null,
    initialEndDate: Date? = null,
) {
    // These initial dates only seed the state when it is first remembered. Passing new dates later
    // does not reset a selection already on screen.
    val state = rememberDateRangePickerState(
        initialSelectedStartDateMillis = initialStartDate?.time,
        initialSelectedEndDateMillis = initialEndDate?.time,
    )
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val start = state.selectedStartDateMillis
            val end = state.selectedEndDateMillis
            TextButton(
                enabled = start != null && end != null,
                onClick = {
                    if (start != null && end != null) {
                        // The picker reports each day as the millis at its start, so adding
                        // 86,400,000 and subtracting 1 moves the end to 23:59:59.999 of that same
                        // day.
                        onConfirm(Date(start), Date(end + DAY_MILLIS - 1))
                    }
                }
            ) {
                Text(LanguageUtils.getUiString(R.string.buttons_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(LanguageUtils.getUiString(R.string.buttons_cancel))
            }
        }
    ) {
        DateRangePicker(state = state)
    }
}

/**
 * 24 * 60 * 60 is 86,400, and multiplying by 1000L makes it 86,400,000 as a Long.
 */
private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
