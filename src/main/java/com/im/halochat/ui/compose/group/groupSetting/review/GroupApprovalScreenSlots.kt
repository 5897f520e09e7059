/*
 * Supplies ready-made composable content blocks for lazy list items: a shimmer placeholder row, a
 * localized pending label and a tall blank spacer. Each is stored as a lambda value, so callers
 * pass the same instance as item content.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.ShimmerChatListItem
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

internal object GroupApprovalScreenSlots {
    /**
     * The Int index argument is ignored, so every placeholder row renders identically.
     */
    internal val `shimmerItemLambda`: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerChatListItem()
    }

    /**
     * Text, theme color and scaled size are read during composition, so language or theme changes
     * refresh the label.
     */
    internal val `groupPendingLambda`: @Composable LazyItemScope.() -> Unit = {
        val text = LanguageUtils.getUiStringCommon(R.string.buttons_pending)
        val fontSize = scale(14.sp)
        val color = LocalTheme.current.fontT5

        Text(
            text = text,
            modifier = Modifier.padding(vertical = scale(12.dp)),
            style = TextStyle(
                color = color,
                fontSize = fontSize
            )
        )
    }

    /**
     * Reserves a scaled 100 dp of empty height as its own list item.
     */
    internal val `spacerLambda`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(scale(100.dp))
        )
    }
}
