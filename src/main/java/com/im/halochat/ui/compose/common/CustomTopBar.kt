/*
 * Draws two app header bars in Jetpack Compose, each a full-width Box whose top padding is the
 * status bar height run through px2dp and whose height is 54dp passed through scale. CustomTopBar
 * centers a bold title and places optional edge buttons and caller content over it, with colors
 * falling back to LocalTheme values. CustomHomeTopBar reads the user and connection state from
 * LocalUserViewModel, shows an avatar at the start and puts two HaloButton icons at the end. Both
 * rely on Box stacking, where later children are drawn above earlier ones.
 */
package com.im.halochat.ui.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.HaloButton
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.UserUtils

/**
 * Styling parameters are nullable and resolved inside: a null titleFontSizeSp gives 17sp, a null
 * titleColor gives theme fontT1, and null icon tints give theme white. With addStatusBarPadding
 * false, the top padding is 0dp.
 */
@Composable
fun CustomTopBar(
    title: String,
    titleSingleLine: Boolean = false,
    modifier: Modifier = Modifier,
    @DrawableRes leftIconRes: Int? = null,
    @DrawableRes rightIconRes: Int? = null,
    titleFontSizeSp: Float? = null,
    titleColor: Color? = null,
    leftIconTint: Color? = null,
    rightIconTint: Color? = null,
    onLeftClick: (() -> Unit)? = null,
    onRightClick: (() -> Unit)? = null,
    rightContent: @Composable (BoxScope.() -> Unit)? = null,
    addStatusBarPadding: Boolean = true
) {
    val context = LocalContext.current
    val localTheme = LocalTheme.current
    Box(
        modifier
            .fillMaxWidth()
            .padding(
                start = 12.dp,
                top = if (addStatusBarPadding) px2dp(
                    ScreenUtils.getStatusBarHeight(context),
                    context
                ).dp else 0.dp,
                end = 12.dp
            )
            .height(54.dp.scale()),
        contentAlignment = Alignment.Center
    ) {
        // The title is centered on the whole Box, not between the icons. When titleSingleLine is
        // false, maxLines is Int.MAX_VALUE, so the title can wrap to any number of lines within
        // the fixed height.
        Text(
            title,
            Modifier.align(Alignment.Center),
            maxLines = if (titleSingleLine) 1 else Int.MAX_VALUE,
            style = TextStyle(
                color = titleColor ?: localTheme.fontT1,
                fontSize = (titleFontSizeSp ?: 17f).sp,
                fontWeight = FontWeight(700)
            )
        )

        // An icon needs both its resource and its click handler. If only one of them is set,
        // nothing is drawn on that side.
        if (leftIconRes != null && onLeftClick != null) {
            HaloButton(
                leftIconRes,
                onLeftClick,
                Modifier.align(Alignment.CenterStart),
                leftIconTint ?: localTheme.white
            )
        }

        if (rightIconRes != null && onRightClick != null) {
            HaloButton(
                rightIconRes,
                onRightClick,
                Modifier.align(Alignment.CenterEnd),
                rightIconTint ?: localTheme.white
            )
        }
        // This is invoked last with the Box scope as receiver, so caller content can use align and
        // is drawn above the title and buttons.
        rightContent?.invoke(this)
    }

}

/**
 * chanIcon is typed Any because the chain button takes either an Int resource id or a String url.
 * Any other type gives res 0 and a null url.
 */
@Composable
fun CustomHomeTopBar(
    @DrawableRes chanIcon: Any = R.drawable.icon_ethrerum,
    avatarClick: () -> Unit = {},
    ethiconClick: () -> Unit = {},
    settingClick: () -> Unit = {},
) {
    val context = LocalContext.current
    val viewModel = LocalUserViewModel.current
    // user is unwrapped with by, while isConnected stays a State whose value is read at the
    // avatar. A new emission from either flow recomposes the bar.
    val user by viewModel.user.collectAsState()
    val isConnected = viewModel.isConnected.collectAsState()
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = px2dp(ScreenUtils.getStatusBarHeight(context), context).dp)
            .height(54.dp.scale()),
        contentAlignment = Alignment.Center
    ) {
        // avatar
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 16.dp, top = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // A null user falls back to empty avatar and color strings. UserUtils.getDisPlayName
            // still receives the possibly null user.
            HaloImageView(
                source = ImageSource.Avatar(
                    user?.avatar ?: "",
                    user?.avatar_color ?: "",
                    UserUtils.getDisPlayName(user),
                    false,
                    "",
                    isConnected.value
                ), modifier = Modifier
                    .size(40.dp.scale())
                    .clickable(onClick = avatarClick)
            )
        }
        // chanIcon may be a drawable resource id or a string
        HaloButton(
            res = if (chanIcon is Int) chanIcon else 0,
            onClick = ethiconClick,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 70.dp),
            url = chanIcon as? String
        )
        // Settings sits 16dp from the end, and the chain button is padded 70dp from the end so it
        // lands to the left of this one.
        HaloButton(
            res = R.drawable.icon_wallet_setting,
            onClick = settingClick,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 16.dp)
        )
    }

}
