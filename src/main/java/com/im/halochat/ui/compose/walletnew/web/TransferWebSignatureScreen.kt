/*
 * Shows a full-screen prompt asking the user to confirm or cancel a message-signing request, built
 * from the request carried in a WalletSignData. The composable reads the request once per
 * composition, resolves the signing wallet's address, and fills the chain name, logo and advanced
 * text in a launched effect that reads the cached token list and the SDK's local chain list. The
 * loading flags come from one of two shared managers, chosen by fromDapp. While either flag is
 * set, back, cancel and confirm are all blocked. The screen only reports the user's choice through
 * onBack and onConfirm; the caller does the actual signing and sets the loading flags.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.getChainLogo
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.walletnew.common.HaloButton
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.compose.web.injectjs.DappConfirmManager
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.roundedScale

/**
 * Transfer Web signature confirmation screen.
 *
 * - Cancel / Confirm loading comes from [DappConfirmManager] when `fromDapp` is set, otherwise
 *   from [TransferWebManager].
 * - accountId is mapped to the wallet address via
 *   [com.fenrovio.chat.wallet.sdk.HaloWalletSdk.getWalletListAccount]; chain logo from
 *   [com.fenrovio.chat.wallet.sdk.HaloWalletSdk.getChainLocalList]; chain name from the cached
 *   token list.
 * - The Advanced expander shows `jsonContent.displayMessage` for Solana, Ethereum and Wiko.
 * - `protocolName` is shown under the title when present.
 */
@Composable
fun TransferWebSignatureScreen(
    signData: WalletSignData? = null,
    fromDapp: Boolean = false,
    onBack: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    val themeData = LocalTheme.current
    val context = LocalContext.current

    // The flags from both managers are read on every composition, so Compose tracks all four. Only
    // the pair picked by fromDapp affects the UI. For example, with fromDapp = true and
    // DappConfirmManager.isConfirmLoading set, isConfirmLoading and isAnyLoading are true whatever
    // TransferWebManager holds.
    val isTransferCancelLoading by TransferWebManager.isCancelLoading
    val isTransferConfirmLoading by TransferWebManager.isConfirmLoading
    val isDappCancelLoading by DappConfirmManager.isCancelLoading
    val isDappConfirmLoading by DappConfirmManager.isConfirmLoading
    val isCancelLoading = if (fromDapp) isDappCancelLoading else isTransferCancelLoading
    val isConfirmLoading = if (fromDapp) isDappConfirmLoading else isTransferConfirmLoading
    // isAnyLoading blocks every exit from the screen: the header back button, Cancel and Confirm.
    // This keeps a second action from starting while one is still running.
    val isAnyLoading = isCancelLoading || isConfirmLoading

    // Every value below comes from a nullable chain, so a null signData, as in the preview, gives
    // empty chainType, accountId and message and a null sender, and the screen still renders.
    val jsonContent = signData?.jsonContent
    val chainType = jsonContent?.chainType ?: ""
    val accountId = jsonContent?.accountId ?: ""
    val sdkSender = jsonContent?.jsonBusinessParams?.sender

    // accountId → walletAddress via HaloWalletSdk.getWalletListAccount(); fallback to
    // jsonBusinessParams.sender if no address is found there.
    val walletAddress = remember(accountId, chainType, sdkSender) {
        // remember is keyed on all three inputs, so the SDK lookup runs again only when one of
        // them changes. ifBlank also covers the case where the SDK returns an empty string because
        // accountId or chainType was blank. If there is no SDK address and no sender, the address
        // row shows an empty string.
        resolveSignatureWalletAddress(accountId, chainType).ifBlank { sdkSender ?: "" }
    }

    val displayMessage = jsonContent?.displayMessage ?: ""
    // takeIf with isNotBlank turns a whitespace-only protocol name into an empty string, so the
    // subtitle check at the protocol text treats it as missing.
    val protocolName = jsonContent?.jsonBusinessParams?.protocolName?.takeIf { it.isNotBlank() } ?: ""

    // These three states are only starting values until the launched effect below runs after the
    // first composition. The first frame therefore shows the default logo, the name "Ethereum" and
    // an empty advanced block.
    var advancedContent by remember { mutableStateOf("") }
    var selectedChainLogoRes by remember { mutableStateOf(R.mipmap.ic_default_chain) }
    var selectedChainName by remember { mutableStateOf("Ethereum") }

    // The effect restarts only when chainType or displayMessage changes. It reads chainId straight
    // from signData, so a change in chainId alone does not restart it. A token-list string that
    // cannot be parsed or is missing becomes an empty list, and the name then resolves to an empty
    // string instead of keeping "Ethereum".
    LaunchedEffect(chainType, displayMessage) {
        // Derive the chain display name from the cached token list
        // (`wallet_origin_token_list`) by matching `chainId` + `chainType`.
        selectedChainName = (GsonTools.parse<List<TokenListBean>>(
            getKvStringByID(HaloWalletSdk.getInstance().currentAccountId, "wallet_origin_token_list")
        ) ?: emptyList())
            .firstOrNull { signData?.jsonContent?.chainId == it.chain_id && it.chain_type == chainType }
            ?.chain_name ?: ""

        // Chain logo follows `jsonContent.chainType` + `chainId` by matching against the
        // SDK's local chain list. Falls back to the default chain icon when there is no match.
        selectedChainLogoRes = (HaloWalletSdk.getInstance().chainLocalList
            ?.values
            ?.flatten()
            ?.distinct()
            ?.firstOrNull {
                // Both chain_id and chain_type must match. For example, a request with chainId "1"
                // and chainType "Ethereum" picks the first entry with exactly that pair from the
                // flattened, de-duplicated local chain list. The safe cast to Int falls back to
                // the default icon when getChainLogo returns anything that is not an Int.
                it.chain_id == signData?.jsonContent?.chainId &&
                    it.chain_type == chainType
            }
            ?.getChainLogo() as? Int)
            ?: R.mipmap.ic_default_chain

        // Only these three chain types copy displayMessage into the advanced block. For any other
        // chainType, advancedContent keeps its last value, which is the empty string set at
        // creation.
        when (chainType) {
            "Solana" -> advancedContent = displayMessage
            "Ethereum" -> advancedContent = displayMessage
            "Wiko" -> advancedContent = displayMessage
        }
    }

    // advancedExpanded drives both the arrow rotation and whether the advanced block is composed
    // at all. The arrow animates to 180 degrees (pointing up) over 300 ms when expanded and back
    // to 0 when collapsed.
    var advancedExpanded by remember { mutableStateOf(false) }
    val advancedRotation by animateFloatAsState(
        targetValue = if (advancedExpanded) 180f else 0f,
        animationSpec = tween(durationMillis = 300),
        label = "arrowRotation"
    )

    val scrollState = rememberScrollState()
    // getStatusBarHeight returns pixels, and the spacer below divides by density to get dp. For
    // example, 72 px at density 3.0 gives 24.dp, and then 56.dp.scale() is added for the header
    // bar.
    val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
    // Holds the last measured pixel height of the expanded advanced block. It is written by
    // onGloballyPositioned and read by the scroll effect inside the Advanced row.
    var contentHeightPx by remember { mutableIntStateOf(0) }

    // The children are stacked: the scrolling body is drawn first, then the top shadow at zIndex
    // 1, then the header and footer at zIndex 2. The body scrolls underneath both fixed bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(themeData.background)
    ) {
        // ── Scrollable body: header (icon + title + protocol badge + Network + Advanced cards). ──
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp.scale())
                // Reserve space for the fixed bottom action area so content is never
                // hidden behind the confirm/cancel buttons when scrolled to the end.
                .padding(bottom = 120.dp.scale()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Reserve space for the transparent header (status bar + 56.dp.scale())
            // so the icon starts below it.
            Spacer(
                modifier = Modifier.height(
                    (statusBarHeight / context.resources.displayMetrics.density).dp + 56.dp.scale()
                )
            )

            // A 64 dp circle with a 12 percent tint of the confirm start colour sits behind a 46
            // dp icon, leaving a 9 dp ring on each side.
            Box(
                modifier = Modifier
                    .size(64.dp.scale())
                    .clip(CircleShape)
                    .background(themeData.walletConfirmStart.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_sign_message),
                    contentDescription = null,
                    modifier = Modifier.size(46.dp.scale())
                )
            }

            Spacer(modifier = Modifier.height(16.dp.scale()))

            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_signature_title),
                color = themeData.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight(700)
            )

            // The subtitle and its 4 dp spacer appear only when the protocol name survived the
            // blank check above, so a missing name adds no space.
            if (protocolName.isNotEmpty()) {
                Spacer(modifier = Modifier.height(4.dp.scale()))
                Text(
                    text = protocolName,
                    color = themeData.fontT3,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(400)
                )
            }

            Spacer(modifier = Modifier.height(24.dp.scale()))

            // ── Network card (chain logo + name) with a copy-able wallet address beneath. ──
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp.roundedScale()),
                color = themeData.cardBackground
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp.scale()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_wallet_network),
                        color = themeData.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(500)
                    )
                    Spacer(modifier = Modifier.height(4.dp.scale()))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp.scale()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(selectedChainLogoRes),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp.scale())
                                .clip(CircleShape)
                        )
                        Text(
                            text = selectedChainName,
                            color = themeData.fontT1,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.W600
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp.scale()))
                    Divider(
                        color = themeData.fontT2.copy(alpha = 0.3f),
                        thickness = 0.8.dp
                    )
                    Spacer(modifier = Modifier.height(16.dp.scale()))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_wallet_current_address),
                        color = themeData.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(500)
                    )
                    Spacer(modifier = Modifier.height(4.dp.scale()))
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) lets a long address wrap within the remaining width, while
                        // the spacer and copy icon keep their fixed 40 dp on the right.
                        Text(
                            text = walletAddress,
                            color = themeData.fontT1,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.W600,
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.width(16.dp.scale()))
                        Image(
                            painter = painterResource(R.drawable.ic_wallet_copy),
                            contentDescription = LanguageUtils.getUiString(R.string.a_wallet_copy_desc),
                            modifier = Modifier
                                .size(24.dp.scale())
                                .notIndicationClick {
                                    // Copies exactly the address shown, which may be the SDK
                                    // address or the sender fallback.
                                    Tools.copy(walletAddress, context)
                                }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp.scale()))

            // ── Advanced expander ──
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize(
                        animationSpec = tween(durationMillis = 300)
                    ),
                shape = RoundedCornerShape(20.dp.roundedScale()),
                color = themeData.cardBackground
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp.scale()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .notIndicationClick {
                                // Toggling this flag adds or removes the data block.
                                // animateContentSize on the surrounding card animates the height
                                // change over 300 ms, the same length as the arrow rotation.
                                advancedExpanded = !advancedExpanded
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Bring the expanded advanced block into view.
                        LaunchedEffect(advancedExpanded) {
                            // The scroll target is the current position plus the last recorded
                            // block height. For example, at 500 px with a recorded height of 300
                            // px, it scrolls to 800 px. On the first expansion the recorded height
                            // is still 0 until the block has been placed, so the target equals the
                            // current position.
                            if (advancedExpanded) {
                                scrollState.animateScrollTo(scrollState.value + contentHeightPx)
                            }
                        }

                        Text(
                            text = LanguageUtils.getUiString(R.string.a_advanced),
                            color = themeData.fontT3,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight(500),
                            modifier = Modifier.weight(1f)
                        )
                        Image(
                            painter = painterResource(R.drawable.ic_wallet_arrow_down),
                            contentDescription = LanguageUtils.getUiString(R.string.a_wallet_expand),
                            modifier = Modifier
                                .size(24.dp.scale())
                                .rotate(advancedRotation)
                        )
                    }

                    // The block leaves composition when collapsed, so onGloballyPositioned reports
                    // only while it is shown. contentHeightPx keeps the last measured value after
                    // collapsing.
                    if (advancedExpanded) {
                        // Advanced data block showing the advanced content.
                        Spacer(modifier = Modifier.height(12.dp.scale()))
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onGloballyPositioned { coordinates ->
                                    contentHeightPx = coordinates.size.height
                                },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_wallet_advanced_data_label),
                                color = themeData.fontT3,
                                fontSize = 14.sp.scale(),
                                fontWeight = FontWeight(500)
                            )
                            Spacer(modifier = Modifier.height(8.dp.scale()))
                            // Shows advancedContent, not displayMessage directly, so chain types
                            // outside the three listed above show an empty body.
                            Text(
                                text = advancedContent,
                                color = themeData.fontT1,
                                fontSize = 13.sp.scale(),
                                fontWeight = FontWeight(400),
                                lineHeight = 18.sp.scale()
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp.scale()))
        }

        // ── Top header (back button + gradient shadow). ──
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 12.dp.scale())
                .height(56.dp.scale())
                .zIndex(2f)
        ) {
            // The arguments are passed by position: icon, click handler, modifier and tint. While
            // loading, the click does nothing and the button is drawn at half opacity, matching
            // the disabled look of the footer buttons.
            HaloButton(
                R.drawable.ic_wallet_top_back,
                { if (!isAnyLoading) onBack() },
                Modifier
                    .align(Alignment.CenterStart)
                    .then(if (isAnyLoading) Modifier.alpha(0.5f) else Modifier),
                themeData.white
            )
        }
        // A 120 dp shadow is stretched across the top with FillBounds. It sits below the header
        // but above the scrolling body, so content fades as it passes under the back button.
        Image(
            painter = painterResource(R.drawable.ic_top_full_shadow),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp.scale())
                .align(Alignment.TopCenter)
                .zIndex(1f)
        )

        // ── Bottom action footer. Disabled state applied while either Cancel or Confirm
        //    is in-flight. ──
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(2f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A 40 dp shadow above the footer's solid background fades content into the action
            // area. It is part of why the body reserves 120 dp of bottom padding.
            Image(
                painter = painterResource(R.drawable.ic_full_bottom_shadow),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp.scale())
            )

            // navigationBarsPadding is applied inside the background, so the footer colour reaches
            // the bottom edge while the buttons stay above the navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(themeData.background)
                    .padding(horizontal = 20.dp.scale())
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp.scale())
                ) {
                    // The button is disabled through enabled, and the click lambda also checks
                    // isAnyLoading before calling onBack. The loading animation shows only when
                    // the cancel action itself is the one in progress.
                    PillButton(
                        text = LanguageUtils.getUiString(R.string.a_cancel),
                        modifier = Modifier.weight(1f),
                        bgColors = listOf(themeData.cardBackground),
                        textColor = if (isAnyLoading) themeData.fontT1.copy(alpha = 0.5f) else themeData.fontT1,
                        height = 28.dp,
                        fontSize = 16.sp,
                        enabled = !isAnyLoading,
                        isLoading = isCancelLoading,
                        loadingRes = "button_black_loading.json"
                    ) {
                        if (!isAnyLoading) onBack()
                    }

                    PillButton(
                        text = LanguageUtils.getUiString(R.string.a_wallet_confirm),
                        modifier = Modifier.weight(1f),
                        bgColors = if (isAnyLoading && !isConfirmLoading)
                            listOf(
                                themeData.walletConfirmStart.copy(alpha = 0.5f),
                                themeData.walletConfirmEnd.copy(alpha = 0.5f)
                            )
                        else
                            listOf(themeData.walletConfirmStart, themeData.walletConfirmEnd),
                        textColor = themeData.white,
                        height = 28.dp,
                        fontSize = 16.sp,
                        enabled = !isAnyLoading,
                        isLoading = isConfirmLoading
                    ) {
                        // The guard repeats the enabled check, so onConfirm runs only when neither
                        // cancel nor confirm is loading.
                        if (!isAnyLoading) onConfirm()
                    }
                }

                Spacer(modifier = Modifier.height(16.dp.scale()))
            }
        }
    }
}

/**
 * Resolve the `(chainType, accountId)` → walletAddress mapping through
 * [com.fenrovio.chat.wallet.sdk.HaloWalletSdk.getWalletListAccount]. Returns an empty string when
 * the account / chainType cannot be resolved.
 */
private fun resolveSignatureWalletAddress(accountId: String, chainType: String): String {
    // A blank accountId or chainType returns right away without touching the SDK, and the caller
    // then falls back to the request's sender.
    if (accountId.isBlank() || chainType.isBlank()) return ""
    // Searches the derived wallets of every account in list order and takes the first whose id
    // equals accountId. It then looks up chainType in that wallet's seriesWallets map. A null
    // list, no matching id, no entry for the chain type or a null address all end in orEmpty,
    // which returns an empty string.
    return HaloWalletSdk.getInstance().walletListAccount
        ?.asSequence()
        ?.flatMap { it.derivedWallets.asSequence() }
        ?.firstOrNull { it.id == accountId }
        ?.seriesWallets
        ?.get(chainType)
        ?.walletAddress
        .orEmpty()
}

/**
 * Renders the screen with every parameter at its default: a null signData gives empty address and
 * chain fields, no subtitle, and no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun TransferWebSignatureScreenPreview() {
    PreviewFunc {
        // With fromDapp false, the loading state shown here comes from whatever TransferWebManager
        // holds when the preview renders.
        TransferWebSignatureScreen()
    }
}
