/*
 * Renders the body of a web approve confirmation: a tappable network-fee row, then the current
 * address and the approve address, each with a copy icon, separated by dividers. The fee row reads
 * the caller's gas state holders and, once a gas result exists, opens a bottom dialog hosting
 * NetworkFeeSheetContent with their values. Choices made in that sheet go to DappGasDataManager;
 * this composable only reads the passed states and never writes them. While shimmerState is true
 * on the "Ethereum" chain, a shimmer placeholder stands in for the fee text.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.transfer.NetworkFeeSheetContent
import com.im.halochat.ui.compose.web.injectjs.DappGasDataManager
import com.im.halochat.ui.dialog.HaloBottomWalletDialog
import com.im.halochat.utils.Tools

/**
 * All MutableState parameters are owned by the caller and only read here, so updating them from
 * outside recomposes this content and the open fee sheet.
 */
@Composable
internal fun TransferWebApproveContent(
    theme: AppThemeState,
    gasResultState: MutableState<GasResult?>,
    gasItemState: MutableState<GasItem?>,
    gasIndexState: MutableIntState,
    feeTitleState: MutableState<String>,
    feeNoteState: MutableState<String>,
    amount: String,
    chainName: String,
    feeLine1: String,
    feeLine2: String,
    shimmerState: MutableState<Boolean>,
    currentAddress: String,
    context: Context,
    approveAddress: String
) {
    // The 300 ms size animation smooths the height change when the fee shimmer is swapped for the
    // fee text or the text wraps differently.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp.scale())
            .animateContentSize(animationSpec = tween(300))
    ) {
        // Opens the network fee sheet once a gas result is available
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = gasResultState.value != null) {
                    // A new dialog is built on each tap; its transparent background lets the
                    // full-size Box draw its own 50% black scrim, and tapping that scrim dismisses
                    // it. It is shown through the currently shown activity's fragment manager
                    // under the tag "dapp_fee_dialog", so that activity must be a FragmentActivity
                    // or the cast throws a ClassCastException.
                    HaloBottomWalletDialog(Color.Transparent) { dismiss ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(LocalTheme.current.black.copy(alpha = 0.5f))
                                .clickable { dismiss() }
                        ) {
                            // The sheet fills 92% of the screen height, anchored at the bottom
                            // with rounded top corners, and scrolls vertically when the fee
                            // content is taller than that.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(0.92f)
                                    .align(Alignment.BottomCenter)
                                    .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                                    .background(LocalTheme.current.background)
                                    .verticalScroll(rememberScrollState())
                                    // Swallows clicks so they don't reach the dismissing backdrop
                                    .clickable { }
                            ) {
                                // The sheet receives the current gas result, selected item, index,
                                // title and note plus the dismiss callback; a new gas result and a
                                // newly selected gas item are passed to DappGasDataManager instead
                                // of being written into the states here.
                                NetworkFeeSheetContent(
                                    gasResultState.value,
                                    gasItemState.value,
                                    gasIndexState.intValue,
                                    feeTitleState.value,
                                    feeNoteState.value,
                                    dismiss,
                                    { DappGasDataManager.putGasResult(it) },
                                    { DappGasDataManager.updateSelectedGasItem(it) }
                                )
                            }
                        }
                    }.show(
                        (ActivityTaskManager.getInstance().currentShowActivity as FragmentActivity).supportFragmentManager,
                        "dapp_fee_dialog"
                    )
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // The amount is prefixed to the localized fee title with one space, so an amount
                // of "0.5" shows as "0.5" followed by the title text.
                Text(
                    text = amount + " " + LanguageUtils.getUiString(R.string.a_wallet_network_fee_title),
                    color = theme.fontT3,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500)
                )
                Spacer(modifier = Modifier.height(4.dp.scale()))
                // The shimmer needs both an exact "Ethereum" chain name and shimmerState true; on
                // any other chain the fee text is always shown, even if shimmerState is true.
                if (chainName == "Ethereum" && shimmerState.value) {
                    ShimmerImageItem(
                        Modifier
                            .width(108.dp.scale())
                            .height(18.dp.scale()),
                        RoundedCornerShape(9.dp.roundedScale())
                    )
                } else {
                    // Blank lines are dropped before joining so no stray space appears: feeLine1
                    // "0.001 ETH" with a blank feeLine2 gives "0.001 ETH", two non-blank lines are
                    // joined by a single space, and two blank lines give an empty text.
                    Text(
                        text = listOf(feeLine1, feeLine2).filter { it.isNotBlank() }.joinToString(" "),
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                }
            }
            // The arrow is drawn whether or not the row is enabled, so it appears even before a
            // gas result arrives and taps do nothing.
            Image(
                painter = painterResource(R.drawable.ic_wallet_arrow),
                contentDescription = "arrow",
                modifier = Modifier.size(24.dp.scale())
            )
        }

        Spacer(modifier = Modifier.height(16.dp.scale()))
        // The same spacer, divider, spacer sequence separates each section, giving 16 dp of space
        // on each side of a 0.8 dp line at 30% of fontT2's alpha.
        HorizontalDivider(thickness = 0.8.dp, color = theme.fontT2.copy(alpha = 0.3f))
        Spacer(modifier = Modifier.height(16.dp.scale()))

        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_current_address),
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500)
            )
            Spacer(modifier = Modifier.height(4.dp.scale()))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) makes the address take all the width left after the copy icon, so a
                // long address wraps instead of pushing the icon off screen.
                Text(
                    text = currentAddress,
                    modifier = Modifier.weight(1f),
                    color = theme.fontT1,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600
                )
                Spacer(modifier = Modifier.width(16.dp))
                // Tapping the icon hands the full currentAddress and the passed context to
                // Tools.copy.
                Image(
                    painter = painterResource(R.drawable.ic_wallet_copy),
                    contentDescription = "copy",
                    modifier = Modifier
                        .size(24.dp.scale())
                        .notIndicationClick { Tools.copy(currentAddress, context) }
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp.scale()))
        HorizontalDivider(thickness = 0.8.dp, color = theme.fontT2.copy(alpha = 0.3f))
        Spacer(modifier = Modifier.height(16.dp.scale()))

        // The approve address section uses the same label, value and copy layout as the current
        // address section, differing only in its string resource and the address shown.
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_approve_address),
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500)
            )
            Spacer(modifier = Modifier.height(4.dp.scale()))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = approveAddress,
                    modifier = Modifier.weight(1f),
                    color = theme.fontT1,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600
                )
                Spacer(modifier = Modifier.width(16.dp))
                // This copy icon copies approveAddress, not currentAddress, through the same
                // Tools.copy call.
                Image(
                    painter = painterResource(R.drawable.ic_wallet_copy),
                    contentDescription = "copy",
                    modifier = Modifier
                        .size(24.dp.scale())
                        .notIndicationClick { Tools.copy(approveAddress, context) }
                )
            }
        }
    }
}
