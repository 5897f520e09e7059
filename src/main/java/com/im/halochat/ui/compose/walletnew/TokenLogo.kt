/*
 * Draws circular token icons. When there is no image URL, it falls back to a grey disc showing the
 * symbol's first letter, and it can overlay a small chain badge at the bottom-right. TokenLogo
 * loads the badge from a chain logo URL. NewTokenLogo instead asks the wallet SDK for a local
 * drawable by chain name, and only for tokens that have a contract address. Both hand the main
 * circle to the private TokenLetterOrImage.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk

/**
 * 代币图标：有 logo 显示图片，没有则显示符号首字母；右下角叠一个小的链图标
 */
@Composable
fun TokenLogo(
    symbol: String,
    logo: String?,
    chainLogo: String?,
    chain_name: String,
    showChainLogo: Boolean = true,
    modifier: Modifier = Modifier.size(46.dp, 40.dp),
) {
    // With the default 46x40 size, the 40dp circle is pinned to the left, leaving 6dp so the 16dp
    // badge at the bottom-end overhangs the circle's edge.
    Box(modifier = modifier) {
        TokenLetterOrImage(
            symbol = symbol,
            imageUrl = logo,
            modifier = Modifier.size(40.dp).align(Alignment.CenterStart),
            letterSize = 40.dp
        )
        // No badge is drawn when showChainLogo is false or the URL is null or empty.
        if (showChainLogo && !chainLogo.isNullOrEmpty()) {
            AsyncImage(
                model = chainLogo,
                contentDescription = chain_name,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.BottomEnd)
                    .clip(CircleShape)
                    .border(1.dp, Color.White, CircleShape)
            )
        }
    }
}

/**
 * 详情页顶部的代币图标；合约代币在右下角叠加所在链的本地图标
 */
@Composable
fun NewTokenLogo(
    tokenSymbol: String,
    contractAddress: String,
    imageUrl: String?,
    size: Dp = 42.dp,
    textSize: Dp = 36.dp,
    imgSize: Dp = 36.dp,
    chain: String = "",
) {
    Box(modifier = Modifier.size(size)) {
        TokenLetterOrImage(
            symbol = tokenSymbol,
            imageUrl = imageUrl,
            modifier = Modifier.size(if (imageUrl.isNullOrEmpty()) textSize else imgSize).align(Alignment.Center),
            letterSize = textSize
        )
        // Without a contract address or a chain name, the SDK is never called and no badge
        // appears.
        val chainRes = if (contractAddress.isNotEmpty() && chain.isNotEmpty()) {
            HaloWalletSdk.getInstance().getChainLogo(chain)
        } else {
            null
        }
        // A -1 result is treated like null and draws nothing, because painterResource needs a real
        // resource id.
        if (chainRes != null && chainRes != -1) {
            Image(
                painter = painterResource(chainRes),
                contentDescription = chain,
                modifier = Modifier
                    .size(size / 3)
                    .align(Alignment.BottomEnd)
                    .clip(CircleShape)
                    .border(1.dp, Color.White, CircleShape)
            )
        }
    }
}

@Composable
private fun TokenLetterOrImage(symbol: String, imageUrl: String?, modifier: Modifier, letterSize: Dp) {
    // An empty URL is treated like null and shows the letter disc.
    if (!imageUrl.isNullOrEmpty()) {
        AsyncImage(
            model = imageUrl,
            contentDescription = symbol,
            modifier = modifier.clip(CircleShape)
        )
    } else {
        Box(
            modifier = modifier.clip(CircleShape).background(Color(0xFFEDEDF0)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = symbol.take(1).uppercase(),
                color = Color(0xFF111111),
                fontSize = with(LocalDensity.current) { (letterSize / 2).toSp() },
                fontWeight = FontWeight.Bold
            )
        }
    }
}
