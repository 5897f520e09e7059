/*
 * Builds two private search-filter controls: a chip that shows a filter already chosen, and a pill
 * button that opens a filter choice. Both size every dimension through scale, in its extension
 * form or its function form, so they grow or shrink together. Neither keeps state of its own; each
 * reports taps only through the lambda it is given, and the caller decides what a tap changes.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale

// Draws a removable selected-filter chip, with an optional avatar,
// a label and an extra count, and a close icon.
@Composable
private fun SelectedFilterChip(
    text: String,
    onClose: () -> Unit,
    avatarUrl: String? = null,
    avatarColor: String? = null,
    name: String? = null,
    state: Int? = null,
    count: Int = 0
) {
    // Padding comes after clip and background, so it insets the content inside the coloured pill.
    // The 100dp radius is larger than half the 32dp height, which makes the ends fully round.
    Box(
        modifier = Modifier
            .height(32.dp.scale())
            .clip(RoundedCornerShape(100.dp.scale()))
            .background(Color(0xFFF5F2FF))
            .padding(
                horizontal = 8.dp.scale()
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Either value alone selects this branch. For example, a null avatarUrl with name "A"
            // still draws an avatar, and the missing URL is passed as an empty string. Here the
            // label comes before the avatar.
            if (avatarUrl != null || name != null) {
                // 显示头像、名称、数量、关闭按钮
                Text(
                    text = text,
                    color = Color(0xFF7F56D9),
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.width(6.dp.scale()))
                // Null colour and name also become empty strings, while state is passed through
                // unchanged, possibly null.
                HaloImageView(
                    source = ImageSource.Avatar(
                        avatar = avatarUrl ?: "",
                        avatarColor = avatarColor ?: "",
                        name = name ?: "",
                        state = state
                    ),
                    modifier = Modifier.size(20.dp.scale()),
                    contentDescription = null
                )
                // A count of 3 shows "+3" after the avatar. Zero or a negative count hides both
                // the text and its spacer. The count is never shown in the text-only branch.
                if (count > 0) {
                    Spacer(modifier = Modifier.width(2.dp.scale()))
                    Text(
                        text = "+$count",
                        color = Color(0xFF7F56D9),
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.Medium
                    )
                }
            } else {
                // 只显示文字
                Text(
                    text = text,
                    color = Color(0xFF7F56D9),
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.Medium
                )
            }

            // Both branches end here, so the spacer and the close icon are always present.
            Spacer(modifier = Modifier.width(8.dp.scale()))

            // Only this 16dp icon takes the tap; touching the rest of the chip does not call
            // onClose. Its description is the localized clear string, so screen readers can
            // announce the action.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = LanguageUtils.getUiString(R.string.buttons_clear),
                modifier = Modifier
                    .size(16.dp.scale()).clickAnimCell { onClose() },
                tint = Color(0xFF7F56D9)
            )
        }
    }
}

/** 过滤按钮：白底圆角 + 文字 + 下拉箭头 */
@Composable
private fun FilterButton(text: String, onClick: () -> Unit) {
    // clickAnimCell comes before padding, so the whole pill, padding included, responds to taps.
    // This differs from the chip, where only the icon is clickable.
    Box(
        modifier = Modifier
            .height(scale(32.dp))
            .clip(RoundedCornerShape(scale(30.dp)))
            .background(Color(0xFFFFFFFF))
            .clickAnimCell { onClick() }
            .padding(horizontal = scale(10.dp)),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The colour is read from LocalTheme, so the label follows the current theme, while
            // the chip's colours are fixed.
            Text(
                text = text,
                color = LocalTheme.current.fontT1,
                fontSize = scale(12.sp),
                fontWeight = FontWeight.W500
            )
            Spacer(modifier = Modifier.width(scale(4.dp)))
            // The arrow is only decoration, so its null description makes screen readers skip it.
            Icon(
                painter = painterResource(id = R.drawable.ic_search_arrow_bottom),
                contentDescription = null,
                modifier = Modifier.size(scale(10.dp))
            )
        }
    }
}
