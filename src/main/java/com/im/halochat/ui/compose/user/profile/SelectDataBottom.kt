/*
 * Shows a modal bottom sheet with a date picker and passes each picked value on as a string. It
 * also provides a column block that shows the user's birthday in a rounded white card.
 * SelectDataBottom puts DataTimePicker inside EditUserInfoStyleBottom. Both ways of closing, the
 * sheet's own dismiss request and the picker's close, first animate the sheet hidden. They call
 * onDismissRequest only after the sheet is no longer visible.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.DataTimePicker
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.NetTimeUtil
import com.im.halochat.utils.Tools
import java.util.Date
import kotlinx.coroutines.launch

// Content of the birthday edit sheet shown by ChangeBirthDay.
@Composable
private fun ColumnScope.changeBirthDayContent(
    modifier: Modifier,
    bean: UserInfoBean,
    onClick: () -> Unit
) {
    Spacer(modifier = Modifier.height(26.dp))

    // The label colour comes from LocalTheme, so it follows the current theme.
    Text(
        text = LanguageUtils.getUiString(R.string.profile_birthday),
        style = TextStyle(
            color = LocalTheme.current.personalUserinfoColor,
            fontSize = 12.sp,
            fontWeight = FontWeight(500)
        ),
    )

    Spacer(modifier = Modifier.height(8.dp))

    // The caller's modifier is applied before the width and clip. The clip comes before the
    // background so the white fill keeps the rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp.roundedScale()))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The birthday is formatted with Tools.formatTimestampEn. Keying remember on onClick keeps
        // the wrapper lambda the same across recompositions until onClick changes.
        SimpleInfoItem(
            LanguageUtils.getUiString(R.string.a_personal_birthday_information),
            Tools.formatTimestampEn(bean.birthday),
            remember(onClick) { { onClick() } }
        )
    }

    Spacer(modifier = Modifier.height(26.dp))


}

/**
 * The opt-in is required because rememberModalBottomSheetState is an experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectDataBottom(
    modifier: Modifier = Modifier,
    date: Long = 0L,
    onDismissRequest: () -> Unit ,
    updateBirthDay: (String) -> Unit,
) {
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    EditUserInfoStyleBottom(
        height = 0.4F,
        sheetState = sheetState,
        onDismissRequest = remember(coroutineScope, sheetState, onDismissRequest) {
            {
                // hide() suspends while the sheet animates, so it runs in the composition's scope.
                // invokeOnCompletion fires when that job ends, including when it is cancelled.
                coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                    // If the hide was cancelled and the sheet is still showing, the caller is not
                    // told to remove it.
                    if (!sheetState.isVisible) {
                        onDismissRequest()
                    }
                }
            }
        },
        onDone = {},
        customTitle = {},
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // A date of zero or less falls back to network time. For example, with the default 0L the
        // picker opens at NetTimeUtil.currentTimeMillis().
        DataTimePicker(
            Date(if (date <= 0) NetTimeUtil.currentTimeMillis() else date),
            onDataChange = remember(updateBirthDay) {
                { timeStr -> updateBirthDay(timeStr) }
            },
            onClose = remember(coroutineScope, sheetState, onDismissRequest) {
                {
                    // This follows the same hide-then-notify order, so closing from the picker
                    // also animates the sheet out.
                    coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                        if (!sheetState.isVisible) {
                            onDismissRequest()
                        }
                    }
                }
            },
        )

    }
}
