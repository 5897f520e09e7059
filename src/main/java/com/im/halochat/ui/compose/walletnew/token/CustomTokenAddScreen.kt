/*
 * Renders a form for adding a custom token: the user picks a chain, types a contract address, and
 * symbol and decimals are filled and locked from metadata that the view model fetches. The chain
 * list, metadata, error flag and loading flag come from the view model as collected flows, while
 * remembered local state holds the selected chain, the three text fields and two lock flags. A
 * LaunchedEffect keyed on the address text and the chain checks the address with the SDK and then
 * asks the view model for metadata. Further effects copy that metadata into the fields, clear them
 * on error and drive a loading overlay. Confirm rejects duplicates, builds a TokenListBean, passes
 * it to the SDK and pops the screen.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getRpc
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT5
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.TextInputBox
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.chainLogo
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.compose.walletnew.chain.ChainListRow
import com.im.halochat.ui.compose.walletnew.common.SelectableListFullScreen
import com.im.halochat.ui.compose.walletnew.token.viewmodel.CustomTokenModel
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.R

import java.util.UUID

import kotlin.math.abs

import kotlinx.coroutines.launch

/**
 * Takes its view model from Hilt by default. All field state is remembered locally, so it survives
 * recomposition but is reset whenever the screen leaves the composition.
 */
@Composable
fun CustomTokenAddScreen(vm: CustomTokenModel = hiltViewModel()) {
    val nav = localNavController.current
    val theme = localTheme.current
    val chains by vm.chainList.collectAsState()
    val tokenMeta by vm.tokenMetaData.collectAsState()
    val isError by vm.isTokenMetaError.collectAsState()
    val isTokenMetaLoading by vm.isTokenMetaLoading.collectAsState()

    // Starts from the SDK's current chain, which may be null until the chain list effect below
    // replaces it.
    var selected by remember { mutableStateOf(HaloWalletSdk.instance.currentChain) }
    // Runs when the chain list changes. It replaces a null selection, or a chain whose chain_id is
    // -11, with the first chain whose id is not -11, or with the first chain if every id is -11.
    // Example: ids [-11, 1, 56] with selected null gives chain 1; ids [-11] gives that -11 chain.
    LaunchedEffect(chains) {
        if (chains.isNotEmpty() && (selected == null || selected?.chain_id == -11L)) {
            selected = chains.firstOrNull { it.chain_id != -11L } ?: chains.first()
        }
    }
    val scope = rememberCoroutineScope()
    var showSheet by remember { mutableStateOf(false) }
    var contractAddress by remember { mutableStateOf(TextFieldValue("")) }
    var tokenSymbol by remember { mutableStateOf(TextFieldValue("")) }
    var decimals by remember { mutableStateOf(TextFieldValue("")) }
    
    // 输入框是否被锁定
    var isSymbolLocked by remember { mutableStateOf(false) }
    var isDecimalsLocked by remember { mutableStateOf(false) }

    var isContractValid by remember { mutableStateOf(true) } // 合约地址校验状态
    // Holds the last trimmed address the effect has seen. A rerun caused only by a chain change,
    // or by an edit that trims to the same text, leaves the fields alone. Example: "0xabc " after
    // "0xabc" trims to the same string, so nothing is reset.
    var lastContractInput by remember { mutableStateOf("") }
    // 监听合约地址变化，校验后请求接口
    LaunchedEffect(contractAddress.text, selected?.chain_id, selected?.chain_type) {
        val contract = contractAddress.text.trim()
        val chain = selected?.chain_type.orEmpty()
        // 只要用户编辑过合约地址，立即清空所有相关状态
        if (contract != lastContractInput) {
            lastContractInput = contract
            tokenSymbol = TextFieldValue("")
            decimals = TextFieldValue("")
            isSymbolLocked = false
            isDecimalsLocked = false
            vm.clearTokenMetaData() // 清空接口返回的tokenMetaData
        }
        // An empty address counts as valid so no error shows on an untouched field; canConfirm
        // still stays false because it also needs the address to be non-blank.
        if (contract.isBlank()) {
            isContractValid = true
            vm.clearTokenMetaData()
            return@LaunchedEffect
        }
        // Without a chain type the address cannot be checked, so it is marked invalid.
        if (chain.isBlank()) {
            isContractValid = false
            vm.clearTokenMetaData()
            return@LaunchedEffect
        }
        // Validity depends on both the address and the selected chain_type, which is why switching
        // networks reruns this check on the same text.
        val valid = HaloWalletSdk.instance.checkContract(contract, chain)
        isContractValid = valid
        if (!valid) {
            tokenSymbol = TextFieldValue("")
            decimals = TextFieldValue("")
            isSymbolLocked = false
            isDecimalsLocked = false
            vm.clearTokenMetaData()
            return@LaunchedEffect
        }
        // The app key comes from the selected chain's node whose u equals the chosen RPC. It is
        // empty when no node matches, and the wallet address is empty when the current account has
        // no wallet for this chain type.
        val rpc = selected?.getRpc() ?: ""
        val appKey = selected?.node?.firstOrNull { it.u== rpc }?.app_key?:""
        val address =HaloWalletSdk.instance.currentAccount?.seriesWallets?.get(chain)?.walletAddress?:""
        // The result arrives through tokenMetaData, isTokenMetaError and isTokenMetaLoading, which
        // the effects below handle.
        vm.requestTokenMetaData(chain, contract, address, rpc, appKey)
    }
    // 监听 tokenMetaData 变化
    LaunchedEffect(tokenMeta) {
        // 处理 symbol 数据并锁定
        val symbolData = tokenMeta?.symbol?.trim() ?: ""
        // A non-blank trimmed symbol overwrites the field and locks it. A null or blank symbol
        // only unlocks, so anything the user typed stays.
        if (symbolData.isNotEmpty()) {
            tokenSymbol = TextFieldValue(symbolData)
            isSymbolLocked = true // 有数据时锁定
        } else {
            isSymbolLocked = false // 无数据时解锁
        }
        
        // 处理 decimals 数据并锁定
        val decimalsData = tokenMeta?.decimals?.toString() ?: ""
        // Decimals are turned into text, so 18 becomes "18" and locks the field. A null value or
        // null metadata gives "" and just unlocks.
        if (decimalsData.isNotEmpty()) {
            decimals = TextFieldValue(decimalsData)
            isDecimalsLocked = true // 有数据时锁定
        } else {
            isDecimalsLocked = false // 无数据时解锁
        }
    }

    // Keyed on the flag, so this runs when it becomes true, not again while it stays true. It
    // empties and unlocks both fields so the user can type them by hand.
    LaunchedEffect(isError) {
        if (isError) {
            tokenSymbol = TextFieldValue("")
            decimals = TextFieldValue("")
            isSymbolLocked = false // 失败时解锁
            isDecimalsLocked = false // 失败时解锁
        }
    }
    // Shows or dismisses the shared loading overlay to follow the view model's loading flag.
    LaunchedEffect(isTokenMetaLoading) {
        if (isTokenMetaLoading){
            LoadingUtils.instance.showLoading(false)
        }else{
            LoadingUtils.instance.dismissLoading()
        }
    }

    // Recomputed only when one of its keys changes. Every field must be non-blank, the SDK check
    // must pass and the metadata request must not have failed.
    val canConfirm = remember(contractAddress.text, tokenSymbol.text, decimals.text, isContractValid, isError) {
        contractAddress.text.isNotBlank() &&
                tokenSymbol.text.isNotBlank() &&
                decimals.text.isNotBlank() &&
                isContractValid &&
                !isError
    }

    val focusManager = LocalFocusManager.current
    // The outer column scrolls, follows the keyboard through imePadding, and clears focus on a tap
    // outside the inputs without a ripple.
    HaloScaffold(
        containerColor = theme.background,
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_wallet_manage_custom_token),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = { nav.pop() },)
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Dismiss keyboard and clear focus when clicking outside of input widgets
                        focusManager.clearFocus()
                    }
            ) {
                // The padded inner column also clears focus on tap, so taps on its labels and
                // spacers close the keyboard too.
                Column(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Dismiss keyboard and clear focus when clicking outside of input widgets
                            focusManager.clearFocus()
                        }
                        .padding(horizontal = 16.dp.scale())
                ) {
                    // 网络选择
                    Spacer(Modifier.height(34.dp.scale()))
                    SectionLabel(LanguageUtils.getUiString(R.string.a_wallet_network))
                    Spacer(Modifier.height(12.dp.scale()))
                    // A tap only opens the bottom sheet. The selection changes later, in the
                    // sheet's onSelect.
                    NetworkSelectorRow(
                        chain = selected,
                        onClick = { showSheet = true }
                    )
                    Spacer(Modifier.height(24.dp.scale()))
                    // 合约地址
                    SectionLabel(LanguageUtils.getUiString(R.string.a_wallet_contract_address))
                    Spacer(Modifier.height(12.dp.scale()))
                    // 使用自适应字号和左右贴边的填充
                    ContractAddressInput(
                        value = contractAddress,
                        onValueChange = { contractAddress = it },
                        isError = !isContractValid || isError
                    )
                    // One message covers both a failed SDK address check and a failed metadata
                    // request.
                    if (!isContractValid || isError) {
                        Spacer(Modifier.height(8.dp.scale()))
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_wallet_contract_address_error),
                            color = theme.halo_red,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.W500
                        )
                    }
                    Spacer(Modifier.height(24.dp.scale()))
                    // 合约代币符号
                    SectionLabel(LanguageUtils.getUiString(R.string.a_extracted_symbol))
                    Spacer(Modifier.height(12.dp.scale()))
                    TokenInputField(
                        value = tokenSymbol,
                        onValueChange = { tokenSymbol = it },
                        placeholder = LanguageUtils.getUiString(R.string.a_wallet_enter_token_symbol),
                        enable = !isSymbolLocked
                    )
                    Spacer(Modifier.height(24.dp.scale()))
                    // 小数点位数
                    SectionLabel(LanguageUtils.getUiString(R.string.a_wallet_decimal_point))
                    Spacer(Modifier.height(12.dp.scale()))
                    // The whole edit is rejected if any character is not a digit, so pasting "18a"
                    // leaves the old value. An empty string passes `all`, so the field can still
                    // be cleared.
                    TokenInputField(
                        value = decimals,
                        onValueChange = { new ->
                            // 仅允许数字输入
                            if (new.text.all { it.isDigit() }) decimals = new
                        },
                        placeholder = LanguageUtils.getUiString(R.string.a_wallet_decimal_hint),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        enable = !isDecimalsLocked
                    )
                    Spacer(Modifier.height(24.dp.scale()))
                }
                // 撑起剩余空间，把确定按钮粘到底
                Spacer(Modifier.weight(1f))
                // When canConfirm is false the button is disabled and drawn with a fixed two-color
                // list instead of the theme color.
                PillButton(
                    text = LanguageUtils.getUiString(R.string.buttons_confirm),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp.scale())
                        .padding(bottom = 24.dp.scale()),
                    bgColors = if (canConfirm) listOf(theme.zise) else listOf(
                        Color(
                            0xFFCAB8FF
                        ), Color(0xFFB49BFF)
                    ),
                    textColor = Color.White,
                    height = 36.dp,
                    fontSize = 16.sp,
                    enabled = canConfirm
                ) {
                    // Reads the current field values when the button is clicked, not when it is
                    // composed.
                    val contractAddressUi = contractAddress.text.trim()
                    val chainTypes = selected?.chain_type.orEmpty()
                    val accountId = HaloWalletSdk.instance.currentAccountId

                    // 校验合约是否已添加
                    val isAdded = HaloWalletSdk.instance.checkContractIsAdd(
                        contractAddressUi,
                        chainTypes,
                        selected?.chain_id?:0L,
                        accountId
                    )
                    // The duplicate check uses the trimmed address, chain type, chain id (0 when
                    // none is selected) and current account. A match shows a toast and stays on
                    // the screen.
                    if (isAdded) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_token_already_added))
                        return@PillButton
                    }

                    // The id is the absolute value of the high 64 bits of a random UUID.
                    val id = abs(UUID.randomUUID().mostSignificantBits)
                    val chainId = selected?.chain_id?:0L
                    val chainName = selected?.chain_name?:""
                    // Keeps the chain logo only when it is a String. A drawable or any other type
                    // becomes "" here.
                    val chainLogo = if (selected?.chain_logo is String) selected?.chain_logo as String? ?: "" else ""
                    val nodeId = ""
                    val symbolUi = tokenSymbol.text.trim()
                    // Text that does not fit an Int becomes 0. Example: "18" gives 18, but
                    // "99999999999" overflows toIntOrNull and gives 0.
                    val decimalsUi = decimals.text.toIntOrNull() ?: 0

                    val bean = TokenListBean(
                        id = id,
                        chain_id= chainId,
                        chain_name = chainName,
                        chain_type = chainTypes,
                        chain_logo = chainLogo,
                        symbol = symbolUi,
                        contract_address = contractAddressUi,
                        decimal = decimalsUi,
                        token_logo = nodeId,
                        memo = 0,
                        is_trending = 1,
                        show = 1,
                        tp_id = -1
                    )
                    // Saves the token for the current account, then pops back to the previous
                    // screen.
                    HaloWalletSdk.instance.addCustomToken(bean, accountId)
                    nav.pop()
                }
            }
        }
    )

    // The sheet is composed only while showSheet is true. hide() animates it closed and clears the
    // flag in the completion handler, only once the state says it is no longer visible.
    if (showSheet) {
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val hide: () -> Unit = {
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                if (!sheetState.isVisible) showSheet = false
            }
        }
        BottomDialog(
            sheetState = sheetState,
            onDismissRequest = hide,
            containerColor = Color.Transparent,
        ) {
            // An item counts as selected only when both chain_id and chain_type match. The search
            // checks chain_name without case, and a null name never matches. Picking a chain
            // changes keys of the address effect, which checks the address again for the new
            // chain.
            SelectableListFullScreen(
                title = LanguageUtils.getUiString(R.string.a_wallet_select_network_title),
                hintText = LanguageUtils.getUiString(R.string.a_wallet_search_networks_hint),
                items = chains,
                selected = { chainBean -> selected?.chain_id == chainBean.chain_id && selected?.chain_type == chainBean.chain_type },
                onDismiss = { showSheet = false },
                onSelect = { chainBean ->
                    selected = chainBean
                    showSheet = false
                },
                itemFilter = { chainBean, q ->
                    chainBean.chain_name?.contains(q, ignoreCase = true) ?: false
                },
                itemContent = { chain, isChainSelected, isLast, onClick ->
                    ChainListRow(chain = chain, isSelected = isChainSelected, onClick = onClick, isLast = isLast)
                }
            )
        }
    }
}

/**
 * Draws a section heading in the theme's main font color at 14sp, scaled.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        style = TextStyle(
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight.W500,
            color = localTheme.current.fontT1
        )
    )
}

/**
 * Draws a rounded row with the chain logo, its name and a down arrow. An Int logo is loaded as a
 * drawable resource and anything else as a URL from its toString. A null chain or logo shows a
 * plain grey circle and an empty name.
 */
@Composable
private fun NetworkSelectorRow(
    chain: ChainBean?,
    onClick: () -> Unit,
) {
    val theme = localTheme.current
    Box(
        Modifier
            .fillMaxWidth()
            .height(56.dp.scale())
            .clip(RoundedCornerShape(28.dp.scale()))
            .background(theme.white)
            .clickable { onClick() }
            .padding(horizontal = 16.dp.scale()),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val logo = chain?.chainLogo
            if (logo != null) {
                HaloImageView(
                    source = if (logo is Int) ImageSource.DrawableRes(logo) else ImageSource.Url(logo.toString()),
                    modifier = Modifier
                        .size(36.dp.scale())
                        .clip(CircleShape)
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(36.dp.scale())
                        .clip(CircleShape)
                        .background(Color(0xFFEAEAEA))
                )
            }
            Spacer(Modifier.width(12.dp.scale()))
            Text(
                chain?.chain_name ?: "",
                style = TextStyle(
                    color = theme.fontT1,
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.W600
                )
            )
            Spacer(Modifier.weight(1f))
            // The right arrow is rotated 90 degrees so it points down, hinting at a drop-down.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp.scale()).rotate(90f),
                tint = Color(0xFF1A1A1A)
            )
        }
    }
}

/**
 * A rounded single-line field used for symbol and decimals. When enable is false, both the
 * background and TextInputBox switch to their disabled state, which is how a locked value is
 * shown.
 */
@Composable
private fun TokenInputField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    placeholder: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    enable: Boolean = true, // 控制输入框是否可编辑
) {
    val theme = localTheme.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp.scale())
            .clip(RoundedCornerShape(28.dp.scale()))
            .background(if (enable) theme.white else Color(0xFFF2F2F2)) // 禁用时使用灰色背景
            .padding(horizontal = 8.dp.scale()),
        contentAlignment = Alignment.CenterStart
    ) {
        TextInputBox(
            modifier = Modifier.fillMaxSize(),
            value = value,
            onValueChange = onValueChange,
            enable = enable,
            showDeleteIcon = false,
            keyboardOptions = keyboardOptions,
            placeholder = {
                Text(
                    text = placeholder,
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.W500,
                    color = haloT5
                )
            },
            cursorBrush = SolidColor(theme.zise),
            textStyle = TextStyle(
                color = theme.fontT1,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Start
            )
        )
    }
}

/**
 * An address field whose font shrinks to fit long text on one line, with a red border when isError
 * is true. Example: box width 1000px and side padding 200px give 800px of room. Text measuring
 * 1000px at 16sp gives a ratio of 0.8 and 12.8sp. Text measuring 2000px gives 0.4, which is
 * clamped up to the 12sp floor.
 */
@Composable
private fun ContractAddressInput(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    isError: Boolean,
) {
    val theme = localTheme.current
    // Filled by onSizeChanged in pixels. It is 0 before the first layout, and the base size is
    // used until then.
    var width by remember { mutableStateOf(0f) }
    val density = LocalDensity.current
    val sidePaddingPx = with(density) { 64.dp.scale().toPx() } // 文本左右所有可用空间（两侧各32dp）
    val textMeasurer = rememberTextMeasurer()
    // minFontSize is a Double, 12.0, and is turned into a Float only when used as the lower clamp.
    val baseFontSize = 16f
    val minFontSize = baseFontSize * 0.75 // 允许缩小到75%

    // Recomputed only when the text, the measured width or the padding changes. Blank text or an
    // unknown width keeps 16sp.
    val autoFontSize = remember(value.text, width, sidePaddingPx) {
        if (value.text.isBlank() || width <= 0f) baseFontSize else {
            // Measures the whole text at the base size to compare its pixel width with the room
            // left after the side padding.
            val measured = textMeasurer.measure(
                text = AnnotatedString(value.text),
                style = TextStyle(fontSize = baseFontSize.sp)
            )
            val available = (width - sidePaddingPx).coerceAtLeast(0f)
            val textWidth = measured.size.width.toFloat()
            // A zero width or text that already fits keeps the base size. Otherwise the size is
            // scaled by available/textWidth and clamped to between 75% and 100% of the base.
            if (textWidth <= 0f || textWidth <= available) baseFontSize else {
                val ratio = (available / textWidth).coerceIn(0f, 1f)
                val target = (baseFontSize * ratio).coerceIn(minFontSize.toFloat(), baseFontSize)
                target
            }
        }
    }

    // onSizeChanged comes before the inner padding, so it reports the full box width. The fixed
    // side padding is then subtracted from that width in the calculation above.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp.scale())
            .clip(RoundedCornerShape(28.dp.scale()))
            .background(theme.white)
            .border(1.dp.scale(), if (isError) Color(0xFFFF3B3B) else Color.Transparent, RoundedCornerShape(28.dp.scale()))
            .onSizeChanged { width = it.width.toFloat() }
            .padding(horizontal = 8.dp.scale()), // 更贴边
        contentAlignment = Alignment.CenterStart
    ) {
        // Always editable and shows the clear icon. The text style takes the auto-fitted size,
        // passed through scale().
        TextInputBox(
            modifier = Modifier.fillMaxSize(),
            value = value,
            onValueChange = onValueChange,
            enable = true,
            deleteIconId = R.drawable.ic_wallet_input_clear,
            showDeleteIcon = true,
            placeholder = {},
            cursorBrush = SolidColor(Color(0xFF734FFE)),
            textStyle = TextStyle(
                color = theme.fontT1,
                fontSize = (autoFontSize.sp).scale(),
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Start
            )
        )
    }
}
/**
 * Draws one chain row for a picker list: logo, name, and a check icon when selected. logo is not
 * checked for null, so a null logo goes to the URL branch as the text "null".
 */
@Composable
fun NetworkSheetRow(
    chain: ChainBean,
    isSelected: Boolean,
    isLast: Boolean,
    onClick: () -> Unit,
) {
    val theme = localTheme.current
    Column(Modifier.fillMaxWidth().background(theme.white)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val logo = chain.chainLogo
           HaloImageView(
                source = if (logo is Int) ImageSource.DrawableRes(logo) else ImageSource.Url(logo.toString()),
                modifier = Modifier
                    .size(36.dp.scale())
                    .clip(CircleShape)
                )
            Spacer(Modifier.width(12.dp.scale()))
            Text(
                chain.chain_name ?: "",
                color = Color(0xFF111111),
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.W600,
            )
            Spacer(Modifier.weight(1f))
            if (isSelected) {
                Image(
                    painter = painterResource(R.drawable.ic_wallet_item_select),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp.scale())
                )
            }
        }
        // Every row except the last gets a 1dp divider. Its start inset of 16 + 36 + 12 dp equals
        // the row padding, logo size and spacer width, so it lines up under the chain name.
        if (!isLast) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(start = (16.dp + 36.dp + 12.dp).scale())
                    .height(1.dp.scale())
                    .background(Color(0xFFF2F2F2))
            )
        }
    }
}
