/*
 * Shows a full-height modal bottom sheet where the user picks one wallet network from four fixed
 * rows and confirms the choice. SelectNetworkBottomSheet keeps the chosen network name as local
 * state and draws one detailed EVM row (NetworkRow) and three plain rows (SimpleNetworkRow). It
 * passes that name to onConfirm, or shows a toast if nothing is chosen. A row accepts taps only
 * when supportChains contains its exact key; otherwise its title is greyed. Colors come from
 * ThemeManager's theme state. The sheet never hides itself: onDismiss and onConfirm leave that to
 * the caller.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.theme.AppThemeState
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.walletnew.common.HaloButton
import com.im.halochat.utils.ToastUtil

/**
 * Passes an empty supportChains, so every row renders greyed and none can be selected.
 */
@Preview
@Composable
private fun PreviewSelectNetwork() {
    SelectNetworkBottomSheet(
        onDismiss = {},
        onConfirm = {},
        supportChains = listOf()
    )
}

/**
 * supportChains is matched by exact, case-sensitive equality against the keys "Ethereum",
 * "Solana", "Tron" and "Wiko". Any other entry has no effect on the sheet.
 */
@Composable
fun SelectNetworkBottomSheet(
    supportChains: List<String>,
    onDismiss: () -> Unit,
    onConfirm: (network: String) -> Unit
) {
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // collectAsState subscribes to the theme flow, so a theme change recomposes the sheet with new
    // colors.
    val theme by ThemeManager.themeState.collectAsState()
    // An empty string means "nothing chosen", and Confirm checks for it. remember keeps the value
    // across recompositions, but if the sheet leaves composition it resets to empty when reopened.
    var selectedNetwork by remember { mutableStateOf("") }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 38.dp, topEnd = 38.dp),
        containerColor = theme.background
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // leftContent takes composable content, not a callback. The button drawn here closes
            // the sheet through onDismiss.
            HaloTopBar(
                title = "Select Network",
                modifier = Modifier.fillMaxWidth(),
                leftContent = {
                    HaloButton(
                        R.drawable.ic_wallet_top_back,
                        onClick = {
                            onDismiss.invoke()
                        }
                    )
                }
            )

            Spacer(modifier = Modifier.height(32.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The card is both clipped and backgrounded with the same 26dp shape. This keeps
                // the white card and the row click ripples inside the same rounded corners.
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(26.dp))
                        .background(theme.white, RoundedCornerShape(26.dp))
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The EVM row stores "Ethereum" as the selection, so onConfirm receives
                    // "Ethereum" for the whole EVM group. Its support check uses the same key.
                    NetworkRow(
                        title = "EVM-compatible network",
                        description = "Supports Ethereum, Base, Op and 10+ other EVM-compatible networks.",
                        showIcons = true,
                        checked = selectedNetwork == "Ethereum",
                        themeState = theme,
                        support = supportChains.contains("Ethereum")
                    ) {
                        selectedNetwork = "Ethereum"
                    }
                    // Dividers sit only between rows, so three dividers separate the four
                    // networks.
                    HorizontalDivider(color = theme.taprootBG)
                    SimpleNetworkRow(
                        R.drawable.icon_sol,
                        "Solana",
                        checked = selectedNetwork == "Solana",
                        themeState = theme,
                        support = supportChains.contains("Solana")
                    ) {
                        selectedNetwork = "Solana"
                    }
                    HorizontalDivider(color = theme.taprootBG)
                    // The Tron and Wiko icons come from the wallet SDK's resource class, while
                    // Solana's icon comes from the app's own R.
                    SimpleNetworkRow(
                        com.fenrovio.chat.wallet.sdk.R.drawable.ic_chain_tron,
                        "Tron",
                        checked = selectedNetwork == "Tron",
                        themeState = theme,
                        support = supportChains.contains("Tron")
                    ) {
                        selectedNetwork = "Tron"
                    }
                    HorizontalDivider(color = theme.taprootBG)
                    SimpleNetworkRow(
                        com.fenrovio.chat.wallet.sdk.R.drawable.ic_chain_logo_wiko,
                        "Wiko",
                        checked = selectedNetwork == "Wiko",
                        themeState = theme,
                        support = supportChains.contains("Wiko")
                    ) {
                        selectedNetwork = "Wiko"
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Confirm only validates that a row was chosen. For example, with supportChains =
                // ["Solana"], tapping Tron changes nothing, so Confirm shows the toast; after
                // tapping Solana, Confirm calls onConfirm("Solana"). Its purple container color is
                // fixed rather than taken from the theme.
                Button(
                    onClick = {
                        if (selectedNetwork.isEmpty()) {
                            ToastUtil.show("Please Select Network.")
                        } else {
                            onConfirm(selectedNetwork)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(26.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF7B61FF)
                    )
                ) {
                    Text(
                        text = "Confirm",
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 16.sp
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Draws the EVM group row: a bold title, an optional strip of overlapping chain logos and a small
 * description, with a check mark on the right when checked.
 */
@Composable
private fun NetworkRow(
    title: String,
    description: String,
    showIcons: Boolean,
    checked: Boolean,
    themeState: AppThemeState,
    support: Boolean,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the whole padded row is the tap target. When support is
    // false, the row still reacts visually to a tap, but onClick is never called, so the selection
    // cannot change.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { if (support) onClick.invoke() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width not used by the check icon, keeping the icon
        // at the right edge.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title switches to fontT3 for unsupported networks. The description below keeps
            // fontT5 either way.
            Text(
                text = title,
                color = if (support) themeState.fontT1 else themeState.fontT3,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            if (showIcons) {
                Spacer(Modifier.height(8.dp))
                // overlapping chain icons
                Box {
                    // Box draws all five logos from the same origin. Each logo is 28dp wide, but
                    // start padding steps by only 24dp, so neighbours overlap by 4dp. The last
                    // logo starts at 96dp, so the strip spans 96 + 28 = 124dp.
                    HaloImageView(
                        ImageSource.DrawableRes(com.im.halochat.R.drawable.icon_ethrerum),
                        modifier = Modifier.size(28.dp)
                    )
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_base_logo),
                        modifier = Modifier
                            .padding(start = 24.dp)
                            .size(28.dp)
                    )
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_bsc_logo),
                        modifier = Modifier
                            .padding(start = 48.dp)
                            .size(28.dp)
                    )
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_op_logo),
                        modifier = Modifier
                            .padding(start = 72.dp)
                            .size(28.dp)
                    )
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_lx_logo),
                        modifier = Modifier
                            .padding(start = 96.dp)
                            .size(28.dp)
                    )
                }
            }
            // This spacer is drawn whether or not the icon strip was shown, so the description
            // always sits 8dp below what precedes it.
            Spacer(Modifier.height(8.dp))
            Text(
                text = description,
                color = themeState.fontT5,
                fontSize = 12.sp
            )
        }

        // The icon takes no space when unchecked, so checking a row narrows the weighted text
        // column by the icon's width.
        if (checked) {
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = themeState.zise
            )
        }
    }
}

/**
 * Draws a single-chain row: a round logo, a title and a check mark. It follows the same click and
 * greying rules as NetworkRow, gated by support.
 */
@Composable
private fun SimpleNetworkRow(
    @DrawableRes iconRes: Int,
    title: String,
    checked: Boolean,
    themeState: AppThemeState,
    support: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { if (support) onClick.invoke() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box clips to a circle, so square drawables appear round at 36dp.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
        ) {
            HaloImageView(ImageSource.DrawableRes(iconRes), modifier = Modifier.size(36.dp))
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = title,
            color = if (support) themeState.fontT1 else themeState.fontT3,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The weighted spacer takes all leftover width, pushing the check mark to the row's end
        // regardless of title length.
        Spacer(modifier = Modifier.weight(1f))
        if (checked) {
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = themeState.zise,
            )
        }
    }
}
