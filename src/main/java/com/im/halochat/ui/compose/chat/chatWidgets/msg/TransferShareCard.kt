/*
 * Renders a transfer message as a chat card with a fixed width-to-height ratio. The card has a
 * chain-specific background, a "transfer to" line shown only in groups, a token icon with a chain
 * badge, the amount and symbol, an optional description, and an optional bottom slot below a
 * divider. TransferShareCard picks the background with one of two chain lookups, chosen by
 * isGroup, and sizes itself from the screen width. It hands the icon stack to TokenChainIcons.
 * Taps and long presses each play haptic feedback before calling the caller's callback.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.theme.tabBg
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.UserUtils

@Composable
fun TransferShareCard(
    data: TransferMsgData,
    isGroup: Boolean = false,
    onCardClick: () -> Unit = {},
    onLongPress: () -> Unit = {},
    bottomContent: (@Composable () -> Unit)? = null
) {
    val context = LocalContext.current
    val screenWidth = ScreenUtils.getScreenWidth(context)

    val bgRes = if (isGroup) {
        getBackgroundDrawableByChain(data.chainType)
    } else {
        getBackgroundDrawableBySingle(data.chainType)
    }

    // Width is a fraction of the screen width, taken in pixels and then converted to dp. For
    // example, a 1080px screen gives 748.8px for a group card and 691.2px for a single card before
    // conversion.
    val widthDp = if (isGroup) (screenWidth * 0.6933333f).pxToDp() else (screenWidth * 0.64f).pxToDp()
    // Card height keeps a fixed ratio to its width
    val heightDp = (if (isGroup) 0.4653846f else 0.3875f) * widthDp

    val haptic = LocalHapticFeedback.current

    Box(
        modifier = Modifier
            .width(widthDp)
            .height(heightDp)
            .clip(RoundedCornerShape(16.dp.scale()))
            .pointerInput(data) {
                detectTapGestures(
                    onLongPress = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongPress()
                    },
                    onTap = {
                        haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                        onCardClick()
                    }
                )
            }
    ) {
        // Crop fills the whole card and trims any mismatch between the drawable's ratio and the
        // card's ratio.
        Image(
            painter = painterResource(bgRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
        ) {
            Spacer(modifier = Modifier.height(12.dp.scale()))

            if (isGroup) {
                // The recipient is a non-null key for the fetch, while the cache lookup below gets
                // the raw nullable value.
                val sendTo = data.sendTo.orEmpty()

                val cachedUser = UserCache.get(data.sendTo)
                // The state starts from the cached user, so a name can show at once. The producer
                // then replaces it with the fetched user, restarting when either key changes. A
                // thrown exception makes the value null instead of keeping the cached user.
                val userInfo by produceState<UserInfo?>(cachedUser, sendTo) {
                    val u = try {
                        UserUtils.getUserInfo(sendTo)
                    } catch (e: Exception) {
                        null
                    }
                    value = u
                }

                val name = UserUtils.getDisPlayName(userInfo)
                Text(
                    text = LanguageUtils.getUiString(R.string.a_transfer_to, name),
                    color = Color.White,
                    fontSize = 11.sp.scale(),
                    fontWeight = FontWeight(500),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(10.dp.scale()))
            }

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The token and chain icons sit left of the amount block, with an 8dp gap scaled
                // like the other spacings.
                TokenChainIcons(tokenIcon = data.tokenIcon, chainIcon = data.chainIcon)
                Spacer(modifier = Modifier.width(8.dp.scale()))
                Column {
                    Row(verticalAlignment = Alignment.Bottom) {
                        Spacer(modifier = Modifier.width(2.dp.scale()))
                        // A missing amount shows as "0". The amount is limited to one ellipsized
                        // line, while the symbol next to it has no limit.
                        Text(
                            text = data.amount ?: "0",
                            color = Color.White,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight(600),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = data.symbol ?: "",
                            color = Color.White,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight(600)
                        )
                    }

                    // The description line is added only when desc is non-null and non-empty, so
                    // the block is otherwise just the amount row.
                    data.desc?.takeIf { it.isNotEmpty() }?.let { desc ->
                        Text(
                            text = desc,
                            modifier = Modifier.padding(start = 3.dp.scale()),
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 11.sp.scale(),
                            fontWeight = FontWeight(500),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(8.dp.scale()))
            // The two weighted spacers split the card height left inside the bounded card equally.
            // This places the 1dp divider midway between the token row and the bottom content.
            // Without bottomContent, neither the divider nor the spacers are added.
            bottomContent?.let { content ->
                Spacer(Modifier.weight(1f))

                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(tabBg)
                )

                Spacer(Modifier.weight(1f))
                content()
            }
            // This matches the 8dp gap above the bottom slot, keeping the content off the card's
            // lower edge.
            Spacer(modifier = Modifier.height(8.dp.scale()))
        }
    }
}

@Composable
private fun TokenChainIcons(
    tokenIcon: String?,
    chainIcon: String?
) {

    // The token circle is 38dp scaled and the chain badge 20dp scaled. Each inner image is 3dp
    // smaller, which leaves a 1.5dp ring of translucent white around it.
    val bigSize = 38.dp.scale()
    val smallSize = 20.dp.scale()

    // Both circles align BottomEnd, so the badge overlaps the token circle's lower-right corner.
    // The outer Box takes the size of the larger circle.
    Box {
        Box(
            Modifier
                .size(bigSize)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.4f))
                .align(Alignment.BottomEnd)
        ) {
            // With no token icon, the circle still draws as a translucent white disc so the layout
            // does not shift.
            if (!tokenIcon.isNullOrEmpty()) {
                HaloImageView(
                    source = ImageSource.Url(tokenIcon),
                    modifier = Modifier
                        .size(bigSize - 3.dp)
                        .clip(CircleShape)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // Unlike the token circle, the badge and its background are left out entirely when
        // chainIcon is null or empty.
        if (!chainIcon.isNullOrEmpty()) {
            Box(
                Modifier
                    .size(smallSize)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.4f))
                    .align(Alignment.BottomEnd)
            ) {
                HaloImageView(
                    source = ImageSource.Url(chainIcon),
                    modifier = Modifier
                        .size(smallSize - 3.dp)
                        .clip(CircleShape)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * Matching ignores case because of uppercase(), so "eth", "ETH" and "Ethereum" all pick the
 * Ethereum group card. A null or unrecognised chain falls back to the default transfer card.
 */
private fun getBackgroundDrawableByChain(chainType: String?): Int {
    return when (chainType?.uppercase()) {
        "BTC", "BITCOIN" -> R.drawable.ic_group_card_btc
        "ETH", "ETHEREUM" -> R.drawable.ic_group_card_eth
        "TRX", "TRON" -> R.drawable.ic_group_card_tron
        else -> R.drawable.ic_transfer_card_default
    }
}

/**
 * This has the same chain matching as the group lookup but returns the single-chat drawables. Its
 * fallback is the single-card default rather than the group's transfer-card default.
 */
private fun getBackgroundDrawableBySingle(chainType: String?): Int {
    return when (chainType?.uppercase()) {
        "BTC", "BITCOIN" -> R.drawable.ic_single_card_btc
        "ETH", "ETHEREUM" -> R.drawable.ic_single_card_eth
        "TRX", "TRON" -> R.drawable.ic_single_card_tron
        else -> R.drawable.ic_single_card_default
    }
}

private fun formatAddress(address: String?): String {
    if (address.isNullOrEmpty()) return "-"
    return if (address.length <= 12) {
        address
    } else {
        "${address.take(6)}...${address.takeLast(4)}"
    }
}
