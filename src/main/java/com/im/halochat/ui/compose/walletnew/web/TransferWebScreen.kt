/*
 * Renders a full-screen confirmation page for a transfer described by a WalletSignData, showing
 * the token amount changes, the network fee, and the sender and receiver addresses. All displayed
 * values come from the optional signData's jsonContent and fall back to empty text or an empty
 * list, so the page still lays out when signData is null. Two loading flags read from
 * TransferWebManager are merged into one busy state that dims and blocks the back, cancel and
 * confirm controls. The layout stacks a scrolling content column under overlays for the top back
 * bar, a top shadow and a fixed bottom action area, ordered with zIndex.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.HaloButton
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.formatWithThousandsSeparator

/**
 * Holds no state of its own apart from the remembered scroll state and the delegated loading
 * flags, so callers decide what happens on back and confirm through the two lambdas.
 */
@Composable
fun TransferWebScreen(
    viewModel: TransferWebViewModel = hiltViewModel(),
    signData: WalletSignData? = null,
    onBack: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    val colors = LocalTheme.current
    val context = LocalContext.current

    // Every business field below is read through this nullable chain, so a missing signData,
    // jsonContent or jsonBusinessParams gives empty strings and an empty amount list instead of an
    // exception.
    val jsonBusinessParams = signData?.jsonContent?.jsonBusinessParams

    val chainType = signData?.jsonContent?.chainType.orEmpty()
    val amountChanges = jsonBusinessParams?.amountChanges.orEmpty()
    // The `by` delegation reads these as Compose State, so a change to either flag in
    // TransferWebManager recomposes the screen and re-derives anyLoading.
    val isLoading by TransferWebManager.isCancelLoading
    val isComLoading by TransferWebManager.isConfirmLoading
    // Either operation in progress locks the whole page: while confirm is loading, cancel and back
    // are disabled as well, and the reverse holds while cancel is loading.
    val anyLoading = isLoading || isComLoading
    val addressSender = jsonBusinessParams?.sender.orEmpty()
    val addressReceiver = jsonBusinessParams?.receiver.orEmpty()
    // The fee falls back to "0" rather than an empty string, so the fee line always shows a
    // number; with no symbol it reads "0 " followed by an empty symbol.
    val gasFee: String = jsonBusinessParams?.gasInfo?.txFee ?: "0"
    val txSymbol = jsonBusinessParams?.mainCoinSymbol.orEmpty()

    val scrollState = rememberScrollState()
    // Dividing by display density on the next line treats this value as pixels; for example 72 px
    // at density 3 gives 24 dp, plus 56 gives an 80 dp top spacer.
    val statusBarHeight = ScreenUtils.getStatusBarHeight(context)

    // Content starts below the status bar plus the 56dp top bar.
    val topSpacerHeight = (statusBarHeight / context.resources.displayMetrics.density + 56f).dp

    // Children are drawn in declaration order, and zIndex raises the overlays. The content column
    // is at 0, the top shadow at 1, and the back bar and bottom action area at 2, so the content
    // scrolls underneath all of them.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(colors.background)
    ) {
        // 中间内容
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp.scale())
                .padding(bottom = 220.dp.scale()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Pushes the first item below the overlaid status bar and back bar. The column's 220
            // scaled bottom padding does the same at the other end, letting the last card scroll
            // clear of the fixed bottom action area.
            Spacer(Modifier.height(topSpacerHeight))

            // ── 顶部标题 ──────────────────────────────────────────
            Box(
                modifier = Modifier
                    .size(64.dp.scale())
                    .clip(CircleShape)
                    .background(Color(0xFFA76BFF).copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                // The send icon is decorative, so it has a null content description. It is 40
                // scaled dp inside a 64 scaled dp circle tinted at 12% alpha.
                Image(
                    painter = painterResource(R.drawable.ic_wallet_status_send),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp.scale())
                )
            }

            Spacer(Modifier.height(16.dp.scale()))

            // Shows the localized send label as the page heading.
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_send_btn),
                color = colors.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight(700)
            )

            Spacer(Modifier.height(36.dp.scale()))

            // ── 交易金额列表（多个 token 垂直铺） ───────────────────
            if (amountChanges.isNotEmpty()) {
                // The amount card and the 16 scaled dp spacer after it sit inside the same
                // emptiness check, so a request with no amount changes leaves no blank card and no
                // double gap before the fee card.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(roundedScale(20.dp)),
                    color = colors.cardBackground
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp.scale(), vertical = 16.dp.scale())
                    ) {
                        // Each amount change gets its own row. A gap is added only between rows:
                        // with three entries, indices 0 and 1 are followed by an 8 scaled dp
                        // spacer and index 2 is not.
                        amountChanges.forEachIndexed { index, item ->
                            val amount = item.change.orEmpty()
                            // A null change or symbol becomes an empty string, so a missing change
                            // still shows a row with whatever the separator formatter makes of
                            // empty text.
                            val symbol = item.symbol.orEmpty()
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The raw change string is passed to formatWithThousandsSeparator
                                // and rendered without further conversion.
                                Text(
                                    text = amount.formatWithThousandsSeparator(),
                                    color = colors.fontT1,
                                    fontSize = 24.sp.scale(),
                                    fontWeight = FontWeight.W700
                                )
                                // This gap uses a fixed 4 dp, not a scaled value, and it is added
                                // even when the symbol text below is skipped.
                                Spacer(Modifier.width(4.dp))
                                // A blank symbol is left out, so the row shows only the formatted
                                // amount.
                                if (symbol.isNotBlank()) {
                                    Text(
                                        text = symbol,
                                        color = colors.fontT3,
                                        fontSize = 24.sp.scale(),
                                        fontWeight = FontWeight.W700
                                    )
                                }
                            }
                            if (index < amountChanges.size - 1) Spacer(Modifier.height(8.dp.scale()))
                        }
                    }
                }
                Spacer(Modifier.height(16.dp.scale()))
            }

            // ── 费用说明 ─────────────────────────────
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(roundedScale(20.dp)),
                color = colors.cardBackground
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp.scale())
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            // The label is built by joining the chain type and the localized fee
                            // title with a space; an empty chainType leaves a leading space before
                            // the title.
                            Text(
                                text = chainType + " " + LanguageUtils.getUiString(R.string.a_wallet_network_fee_title),
                                color = colors.fontT3, fontSize = 14.sp.scale(), fontWeight = FontWeight(500)
                            )
                            Spacer(Modifier.height(8.dp.scale()))
                            // Fee and main-coin symbol are joined with one space.
                            Text(
                                text = "$gasFee $txSymbol",
                                color = colors.fontT1,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight.W600
                            )
                        }
                    }

                    Spacer(Modifier.height(16.dp.scale()))

                    // The divider uses fontT2 at 30% alpha with a fixed 0.8 dp thickness, the same
                    // style used to separate the address block below.
                    Divider(color = colors.fontT2.copy(alpha = 0.3f), thickness = 0.8.dp)

                    Spacer(Modifier.height(16.dp.scale()))

                    Column(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            LanguageUtils.getUiString(R.string.a_wallet_current_address),
                            color = colors.fontT3, fontSize = 14.sp.scale(), fontWeight = FontWeight(500)
                        )
                        Spacer(Modifier.height(4.dp.scale()))
                        // weight(1f) gives the address all width left after the fixed spacer and
                        // 24 scaled dp icon, so a long address wraps instead of pushing the copy
                        // icon off the row.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = addressSender,
                                modifier = Modifier.weight(1f),
                                color = colors.fontT1,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight.W600
                            )
                            Spacer(Modifier.width(16.dp))
                            Image(
                                painter = painterResource(R.drawable.ic_wallet_copy),
                                contentDescription = "copy",
                                modifier = Modifier
                                    .size(24.dp.scale())
                                    .clickable {
                                        // Copies the sender address as shown, including an empty
                                        // string when no sender was supplied.
                                        Tools.copy(addressSender, context)
                                    }
                            )
                        }
                    }

                    Spacer(Modifier.height(16.dp.scale()))

                    Divider(color = colors.fontT2.copy(alpha = 0.3f), thickness = 0.8.dp)

                    Spacer(Modifier.height(16.dp.scale()))

                    Column(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            LanguageUtils.getUiString(R.string.a_receive_address),
                            color = colors.fontT3, fontSize = 14.sp.scale(), fontWeight = FontWeight(500)
                        )
                        Spacer(Modifier.height(4.dp.scale()))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = addressReceiver,
                                modifier = Modifier.weight(1f),
                                color = colors.fontT1,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight.W600
                            )
                            Spacer(Modifier.width(16.dp))
                            Image(
                                painter = painterResource(R.drawable.ic_wallet_copy),
                                contentDescription = "copy",
                                modifier = Modifier
                                    .size(24.dp.scale())
                                    .clickable {
                                        // Copies the receiver address the same way as the sender
                                        // copy above.
                                        Tools.copy(addressReceiver, context)
                                    }
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp.scale()))
        }

        // ── 顶部棒 ───────────────────────────────────
        // ── Top back button ──
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 12.dp)
                .height(56.dp)
                .zIndex(2f)
        ) {
            // The click is ignored and the icon drawn at 50% alpha while anyLoading is true. The
            // trailing positional argument passes the theme's white color to HaloButton.
            HaloButton(
                res = R.drawable.ic_wallet_top_back,
                onClick = {
                    if (!anyLoading) onBack()
                },
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .then(
                        if (anyLoading) Modifier.alpha(0.5f)
                        else Modifier
                    ),
                colors.white
            )
        }
        // This shadow is at zIndex 1, above the scrolling content and below the back bar at 2, so
        // it fades content that scrolls under the top of the screen.
        Image(
            painter = painterResource(R.drawable.ic_top_full_shadow),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .align(Alignment.TopCenter)
                .zIndex(1f),
            contentScale = ContentScale.FillBounds
        )

        // ── 底部按钮区域 ────────────────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(2f)
        ) {
            // Bottom shadow
            Image(
                painter = painterResource(R.drawable.ic_full_bottom_shadow),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                contentScale = ContentScale.FillBounds
            )

            // The opaque background hides content scrolling beneath the action area.
            // navigationBarsPadding keeps the buttons above the system navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.background)
                    .padding(horizontal = 20.dp.scale())
                    .navigationBarsPadding()
            ) {
                // The warning card always shows the fixed localized confirmation text; nothing in
                // it depends on signData.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(roundedScale(26.dp)),
                    color = colors.cardBackground
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp.scale()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_wallet_warn),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp.scale())
                        )
                        Spacer(Modifier.width(10.dp.scale()))
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_wallet_web_transfer_confirm_title),
                            color = colors.fontT1,
                            fontSize = 13.sp.scale(),
                            lineHeight = 18.sp
                        )
                    }
                }
                Spacer(Modifier.height(12.dp.scale()))
                // ── 取消 / Confirm ──
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp.scale()),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel is disabled and its text dimmed to 50% alpha while either flag is
                    // set. Its spinner, however, follows only the cancel flag, using the named
                    // animation asset.
                    PillButton(
                        text = LanguageUtils.getUiString(R.string.a_cancel),
                        textColor = if (anyLoading) colors.fontT1.copy(alpha = 0.5f) else colors.fontT1,
                        bgColors = listOf(colors.cardBackground),
                        cornerRadius = 28.dp,
                        fontSize = 16.sp,
                        enabled = !anyLoading,
                        isLoading = isLoading,
                        loadingRes = "button_black_loading.json",
                        modifier = Modifier.weight(1f),
                    ) {
                        // The callback also checks anyLoading, so onBack runs only while neither
                        // loading flag is set.
                        if (!anyLoading) {
                            onBack()
                        }
                    }

                    // The gradient is dimmed only when cancel is loading, because anyLoading is
                    // true and isComLoading is false. While confirm itself is loading it keeps
                    // full color and shows its spinner; when idle it is also full color.
                    PillButton(
                        text = LanguageUtils.getUiString(R.string.a_wallet_confirm),
                        textColor = colors.white,
                        bgColors = if (anyLoading && !isComLoading) listOf(
                            Color(0xFF8A4DFF).copy(alpha = 0.5f),
                            Color(0xFF6D2CFF).copy(alpha = 0.5f)
                        ) else listOf(
                            Color(0xFF8A4DFF),
                            Color(0xFF6D2CFF)
                        ),
                        cornerRadius = 28.dp,
                        fontSize = 16.sp,
                        enabled = !anyLoading,
                        isLoading = isComLoading,
                        modifier = Modifier.weight(1f),
                    ) {
                        // onConfirm is invoked only when neither cancel nor confirm is in
                        // progress.
                        if (!anyLoading) {
                            onConfirm()
                        }
                    }
                }
                // A final 16 scaled dp gap sits between the buttons and the navigation bar inset.
                Spacer(Modifier.height(16.dp.scale()))
            }
        }

    }
}
