/*
 * Renders the wallet screen for receiving a token: a header with the token and chain logos, a
 * network hint, a QR code built from the token address, the address with a copy action, and a
 * button that opens a share dialog. ReceiveScreen connects a ReceiveViewModel to
 * StateEffectScaffold, and ReceiveScreenSlots supplies that scaffold's state content.
 * ReceiveContent takes a TokenDetails directly and builds LogoSection and AddressSection from it.
 * The only local state is the share-dialog flag in ReceiveContent. Each composable reads theme
 * colours from ThemeManager's state flow, so they recompose when the theme changes.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.TokenDetails
import com.im.halochat.R
import com.im.halochat.base.copyContent
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.QrCodeWidget
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.parseHtml
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ToastUtil

@Composable
fun ReceiveScreen(model: ReceiveViewModel = hiltViewModel()) {
    // The default hiltViewModel() argument gets the view model from the surrounding Hilt scope.
    // Every side effect falls through the else branch and is ignored, so any new effect needs its
    // own branch here.
    StateEffectScaffold(
        viewModel = model,
        sideEffect = { _, effect ->
            when (effect) {
                else -> Unit
            }
        },
        content = ReceiveScreenSlots.receiveStateContent
    )
}

@Preview
@Composable
fun ReceiveContentPreView() {
    // The preview passes fixed sample data straight into ReceiveContent, which skips the view
    // model and its state handling.
    ReceiveContent(
        token = TokenDetails(
            tokenLogo = "https://cdn.wallet-app.example/wallet/logo/wiko.png",
            chanName = "Wiko",
            tokenAddress = "0x1d08430155Ff05a8f8073FC3e07F83729de9A47755Ff05a8f8073FC3e07F8",
            amount = "0.00585855",
            balanceValue = "125",
            currencyCode = "\$",
            symbol = "Wiko",
            chainType = "Ethereum",)
    )
}

@Composable
fun ReceiveContent(token: TokenDetails) {
    val theme by ThemeManager.themeState.collectAsState()
    val navController = LocalNavController.current
    // remember keeps the flag only across recompositions, so it starts again at false if
    // ReceiveContent leaves the composition.
    var showShareDialog by remember { mutableStateOf(false) }

    HaloScaffold(
        containerColor = theme.background,
        topBar = {
            CustomTopBar(
                title = "",
                leftIconRes = R.drawable.ic_top_close,
                onLeftClick = { navController.pop() }
            )
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = 24.dp.scale(),
                    vertical = 16.dp.scale()
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The order of children in the column sets the vertical layout: logo, title, network
            // hint, QR card, address, and then the button at the bottom.
            LogoSection(token = token)
            Spacer(modifier = Modifier.height(16.dp.scale()))
            Text(
                text = LanguageUtils.getUiString(R.string.a_receive, token.symbol),
                color = theme.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp.scale()))
            // The hint string is formatted with chainType and then parsed as HTML, so markup in
            // the string resource can style the network name.
            Text(
                text = LanguageUtils.getUiString(R.string.a_receive_network_hint, token.chainType).parseHtml(),
                color = theme.text_secondary,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(24.dp.scale()))
            // The outer 252 cdp white card holds a centred 220 cdp QR area, which leaves (252 -
            // 220) / 2 = 16 cdp of white margin on every side of the code. The clip and the
            // background use the same 26 cdp shape, so their corners match.
            Box(
                modifier = Modifier
                    .size(252.cdp())
                    .clip(RoundedCornerShape(26.cdp()))
                    .background(
                        color = theme.white,
                        shape = RoundedCornerShape(26.cdp())
                    )
            ) {
                Box(modifier = Modifier
                    .size(220.cdp())
                    .align(Alignment.Center)) {
                    // The QR payload puts the token's tokenAddress after a fixed prefix, so the
                    // scanned value changes whenever the address changes.
                    QrCodeWidget(
                        content = "https://link.example/w/r/${token.tokenAddress}",
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
            Spacer(modifier = Modifier.height(27.dp.scale()))
            AddressSection(token.tokenAddress)
            // The weighted spacer takes all leftover height because the column fills the screen,
            // which pushes the share button to the bottom. On a tall screen the gap grows, and on
            // a short one it can shrink to zero.
            Spacer(modifier = Modifier.weight(1f))
            // A click only sets showShareDialog to true; the dialog itself is composed after the
            // scaffold, below.
            Button(
                onClick = { showShareDialog = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp.scale()),
                shape = RoundedCornerShape(28.dp.scale()),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF8B5CF6)
                )
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_share_address),
                    fontWeight = FontWeight.Medium
                )
            }
            Spacer(modifier = Modifier.height(16.dp.scale()))
        }
    }

    // The dialog is composed outside HaloScaffold, so it is not laid out inside the column.
    // Dismissing it sets the flag back to false, which removes the dialog on the next
    // recomposition.
    if (showShareDialog) {
        ReceiveShareDialog(
            token = token,
            onDismissRequest = { showShareDialog = false }
        )
    }
}

@Composable
fun LogoSection(token: TokenDetails) {
    val theme by ThemeManager.themeState.collectAsState()
    // BottomEnd alignment places the chain badge over the lower-right corner of the token logo.
    // The logo's end padding of 8 cdp and bottom padding of 2 cdp shift it up and left, so the
    // badge overhangs the logo's edge by those amounts.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.BottomEnd
    ) {
        HaloImageView(
            source = ImageSource.Url(token.tokenLogo),
            modifier = Modifier
                .padding(end = 8.cdp(), bottom = 2.cdp())
                .size(64.cdp())
                .clip(CircleShape),
        )
        // getChainLogo is looked up by chanName, and when it returns null the generic
        // ic_chain_all_net drawable is used instead. The modifier order matters here. The first
        // clip followed by the background paints a circle in the screen background colour, the 2
        // dp padding insets the image, and the second clip rounds the image itself. Together these
        // draw a ring that separates the badge from the token logo.
        HaloImageView(
            source = ImageSource.DrawableRes(
                HaloWalletSdk.getInstance().getChainLogo(token.chanName) ?: R.drawable.ic_chain_all_net
            ),
            modifier = Modifier
                .size(28.cdp())
                .clip(CircleShape)
                .background(theme.background, CircleShape)
                .padding(2.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun AddressSection(address: String, showCopy: Boolean = true) {
    val theme by ThemeManager.themeState.collectAsState()
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp.scale()))
            .background(theme.background)
            .padding(16.dp.scale()),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.a_receiving_address),
            color = theme.fontT1,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(8.dp.scale()))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the address take the remaining width of the row and wrap onto more
            // lines, so a long address cannot push the copy icon off the screen.
            Text(
                text = address,
                modifier = Modifier.weight(1f),
                color = theme.text_secondary,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight.Medium,
                lineHeight = 18.sp.scale(),
            )
            if (showCopy) {  // 🔥 根据条件显示
                Spacer(modifier = androidx.compose.ui.Modifier.width(8.dp.scale()))
                Icon(
                    imageVector = Icons.Outlined.ContentCopy,
                    contentDescription = "Copy Address",
                    modifier = androidx.compose.ui.Modifier
                        .size(20.dp.scale())
                        .clickable {
                            // The click copies the address string passed into this composable,
                            // then shows a localized confirmation toast.
                            copyContent(address, context)
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.tips_copied))
                        },
                    tint = theme.text_secondary,
                )
            }
        }
    }
}

@Preview
@Composable
fun ReceiveScreenPreview() {
    // This preview calls ReceiveScreen with its default hiltViewModel() argument, so it goes
    // through the view model path, not the sample data used by ReceiveContentPreView.
    PreviewFunc { ReceiveScreen() }
}
