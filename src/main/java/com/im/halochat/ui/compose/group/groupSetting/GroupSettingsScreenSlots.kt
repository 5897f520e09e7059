/*
 * Holds the group settings screen's fixed composable slots as lambdas on a singleton: a top bar
 * with a localized title, and a bold black confirm label. Because each is a single object field,
 * callers get the same lambda instance on every recomposition.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.ext.scale

@Stable
object GroupSettingsScreenSlots {
    /**
     * The title string is fetched through LanguageUtils each time the bar composes, not once at
     * creation.
     */
    @JvmField
    @Stable
    val topBar: @Composable () -> Unit = {
        HaloTopBar(
            title = LanguageUtils.getUiString(R.string.chatSettings_groupSettingsTitle),
        )
    }

    /**
     * The RowScope receiver lets this be passed as a button's row content; the 16sp size goes
     * through scale.
     */
    @JvmField
    @Stable
    val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = LanguageUtils.getUiString(R.string.buttons_confirm),
            style = TextStyle(
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                fontSize = scale(16.sp),
            ),
        )
    }
}
