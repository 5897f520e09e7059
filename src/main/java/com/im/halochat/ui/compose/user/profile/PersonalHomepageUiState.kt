/*
 * Top-bar back and more-menu buttons, a start-margin helper and the profile page's state types.
 * Both buttons clip to a rounded shape, size through scale, fill with the theme's topbarIconBg and
 * react to clicks through notIndicationClick.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

// Back button of the top bar: pops the current destination.
@Composable
private fun TopBarBackIcon(navController: NavController) {
    // Clip comes before background so the fill stays inside the rounded corners.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(roundedScale(10.dp)))
            .size(scale(30.dp))
            .background(LocalTheme.current.topbarIconBg)
            .notIndicationClick {
                navController.pop()
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // align(Center) overrides the Box's TopStart alignment, so the 20dp icon sits in the
        // middle of the 30dp square.
        Image(
            painter = painterResource(R.drawable.icon_back),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.Center)
                .size(scale(20.dp))
        )

    }
}

// More-menu button of the top bar, only shown when showMore is set.
@Composable
private fun TopBarMoreIcon(
    showMore: Boolean,
    onMoreClick: () -> Unit,
) {
    // When showMore is false nothing is emitted, so the button takes no space in the bar.
    if (showMore) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(roundedScale(10.dp)))
                .size(scale(40.dp), scale(30.dp))
                .background(LocalTheme.current.topbarIconBg)
                .notIndicationClick(
                    onClick = {
                        onMoreClick()
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_more_menu),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(scale(20.dp))
            )

        }
    }
}

@Composable
private fun getContentMarginStart(screenWidth: Dp): Dp {
    // The larger of scale(50.dp) and 40% of the width is used: a 400.dp width gives 160.dp unless
    // scale(50.dp) is larger.
    return maxOf(scale(50.dp), screenWidth * 0.4f)
}


/**
 * Every field has a default, so PersonalHomepageUiState() is a valid empty state; the record lists
 * are nullable, so null and an empty list are different values.
 */
data class PersonalHomepageUiState(
    val tag: String = "",
    val userInfo: SearchResult.Other? =null,
    val isGroup: Boolean =false,
    val group: GroupRoom? =null,
    val purchaseRecords:List<BuyGoodsRecord>? =null,
    val paidUnlockRecords:List<BuyGoodsRecord>? =null,
    val isMyself:Boolean =false,
    val isFollow:Boolean =false
)

/**
 * One title/content row; content defaults to null when omitted.
 */
data class UserInfoUiItem(
    val title: String,
    val content: String? = null
)
