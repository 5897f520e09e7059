/*
 * Shows a full-height bottom sheet dialog that opens expanded, with an optional top bar and
 * caller-supplied content below it. CommonBottomSheetDialog sets up the sheet, its insets padding
 * and background colour. When needTopbarView is true, it passes the title, button texts and
 * callbacks to TopbarView. Dismissing the sheet and tapping the top bar's left action both call
 * onDismissRequest. Only the top bar's right action calls onConfirm.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ScreenUtils

/**
 * The default button texts are looked up through LanguageUtils only when a call omits them.
 * Passing null or an empty string for leftText shows a close icon instead of text, and for
 * rightText it hides the confirm action.
 */
@Composable
fun CommonBottomSheetDialog(
    title: String,
    rightText: String? = LanguageUtils.getUiString(R.string.buttons_confirm),
    leftText: String? = LanguageUtils.getUiString(R.string.buttons_cancel),
    background: Color? = null,
    onDismissRequest: () -> Unit,
    onConfirm:()->Unit,
    needTopbarView:Boolean = true,
    content: @Composable () -> Unit,
) {
    // Both heights are in pixels and are converted with pxToDp below. Since edge-to-edge is
    // enabled, the top padding keeps the sheet below the status bar and the bottom padding keeps
    // the content above the navigation bar.
    val statusBarHeight = ScreenUtils.getStatusBarHeight(LocalContext.current)
    val bottomNavigationBarHeight = ScreenUtils.getBottomNavigationBarHeight(LocalContext.current)
    // The wrapper is remembered with onDismissRequest as its key, so the same lambda instance
    // reaches the dialog until the caller passes a different callback.
    val onDismiss = remember(onDismissRequest) { { onDismissRequest() } }
    BottomSheetDialog(
        onDismissRequest = onDismiss,
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            navigationBarProperties = NavigationBarProperties(color = Color(0xE6FFFFFF)),
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = true,
                skipCollapsed = true
            )
        )
    ) {
        // RoundedCornerShape(20.dp, 20.dp) rounds only the top-start and top-end corners; the
        // bottom corners default to zero.
        Surface(
            modifier = Modifier
                .padding(top = statusBarHeight.pxToDp())
                .fillMaxSize()
                .clip(RoundedCornerShape(20.dp,20.dp)),
        ) {
            // A non-null background argument overrides the theme colour. The padding comes after
            // background in the chain, so the colour also fills the area reserved for the
            // navigation bar.
            Box(
                modifier = Modifier
                    .background(
                        if (background == null) LocalTheme.current
                            .background else background
                    )
                    .padding(bottom = bottomNavigationBarHeight.pxToDp())
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // When this is false, content starts at the very top, and the sheet offers no
                    // built-in confirm action.
                    if (needTopbarView) {
                        TopbarView(title, rightText, leftText, onClickDismiss = onDismissRequest, onClick = onConfirm)
                    }
                    content()
                }
            }
        }
    }

}

/**
 * Three slots are overlaid in one Box: the left action aligned to the start, the title centred and
 * the confirm text aligned to the end.
 */
@Composable
fun TopbarView(
    title: String,
    rightText: String?,
    leftText: String?,
    onClickDismiss: () -> Unit,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // 左侧内容
        if (leftText.isNullOrEmpty()) {
            Image(
                painter = painterResource(id = R.drawable.icon_close_gray),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp.scale())
                    .clickable(onClick = onClickDismiss)
            )
        } else {
            Text(
                text = leftText,
                fontWeight = FontWeight.W400,
                fontSize = 14.sp,
                color = LocalTheme.current.fontT1,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable(onClick = onClickDismiss)
            )
        }
        // 中间内容
        Text(
            text = title,
            fontWeight = FontWeight.W700,
            color = LocalTheme.current.fontColor,
            fontSize = 16.sp.scale(),
            modifier = Modifier.align(alignment = Alignment.Center)
        )
        // 右侧内容
        if (!rightText.isNullOrEmpty()){
            Text(
                text =  rightText,
                fontWeight = FontWeight.W600,
                color = LocalTheme.current.zise,
                fontSize = 14.sp,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable(onClick = onClick)
            )
        }
    }
}
