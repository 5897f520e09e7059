/*
 * Collects the recipient address for a transfer and hands it to the next step of the flow. The
 * field starts from TransferDataManager.sendAddress, and every edit is checked by the wallet SDK's
 * checkAddress against the selected chain's type. Scan, paste, clear, a wallet-card list and a
 * recent-address list all write into the same address state, and that state drives the error text,
 * the button row and the confirm button. When the address passes the check, confirm stores it
 * through TransferDataManager.putSendAddress and pushes the status screen. The keyboard height
 * reported by KeyboardStateListener animates the bottom spacing of both the list and the floating
 * confirm button.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.theme.haloT5
import com.im.halochat.ui.compose.chat.chatWidgets.input.KeyboardStateListener
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.ToastObj
import kotlin.math.abs

/**
 * Twelve avatar drawables; getAvatarForAccount indexes into them with the account string's hash,
 * so its modulus is the size of this list.
 */
private val avatarList = listOf(
    R.mipmap.account_avatar01,
    R.mipmap.account_avatar02,
    R.mipmap.account_avatar03,
    R.mipmap.account_avatar04,
    R.mipmap.account_avatar05,
    R.mipmap.account_avatar06,
    R.mipmap.account_avatar07,
    R.mipmap.account_avatar08,
    R.mipmap.account_avatar09,
    R.mipmap.account_avatar10,
    R.mipmap.account_avatar11,
    R.mipmap.account_avatar12
)

// Picks a stable avatar for an account from its hash.
internal fun getAvatarForAccount(account: String): Int {
    // abs drops the hash's sign before the remainder. For example, a hash of 25 or -25 gives 25,
    // and 25 % 12 = 1, which selects account_avatar02. Because String.hashCode depends only on the
    // characters, the same account always maps to the same entry.
    val index  = abs(account.hashCode()) % avatarList.size
    return avatarList[index ]
}

/**
 * Entry composable. It obtains the view model from Hilt and passes the scaffold's view model on to
 * TransferAddress. Both branches of the effect handler are empty, so no effect that reaches this
 * screen produces any UI action.
 */
@Composable
fun TransferAddressScreen(
    viewModel: TransferHomeViewModel = hiltViewModel()
) {
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {}
                else -> {}
            }
        },
        content = { vm, _ -> TransferAddress(vm) }
    )
}

/**
 * Builds the whole screen from a single address state. Every input path (typing, paste, scan-back,
 * wallet card or recent row) ends by replacing address.value, and validity, error text and button
 * layout are all derived from it on recomposition.
 */
@Composable
internal fun TransferAddress(viewModel: TransferHomeViewModel) {

    val theme = localTheme.current

    // The remember has no key, so TransferDataManager.sendAddress is read only on first
    // composition. A null value starts the field empty, and later changes to sendAddress do not
    // refresh the field.
    val address = remember { mutableStateOf(TextFieldValue(TransferDataManager.sendAddress ?: "")) }

    // 0 selects the my-wallet tab and 1 the recent tab; no other value is ever written.
    val selectedTabIndex = remember { mutableStateOf(0) }

    val focusManager = LocalFocusManager.current

    val clipboardManager = LocalClipboardManager.current

    // The wallet cards write the picked address as text; it lands in the field as a new value.
    val pickedAddress = remember(address) {
        // Adapter that exposes the TextFieldValue state as a plain String state. Reads return the
        // current text. Writes build a new TextFieldValue whose selection defaults to the start,
        // so the cursor moves to position 0. It is keyed on the address state object, which stays
        // the same across recompositions, so the adapter is built only once.
        object : MutableState<String> {
            override var value: String
                get() = address.value.text
                set(v) { address.value = TextFieldValue(v) }
            /**
             * component1 and component2 let callers destructure it as (value, setter), the same
             * way a standard MutableState works.
             */
            override fun component1() = value
            override fun component2(): (String) -> Unit = { value = it }
        }
    }

    val navController = localNavController.current

    val walletList = viewModel.myWalletList.value

    val recentList = viewModel.myRecentList.value

    // Keyed on the whole TextFieldValue, so validation reruns whenever the text or the selection
    // changes. A missing chain passes an empty chain type. The resulting Boolean enables the
    // confirm button and controls the error message.
    val legal = remember(address.value) {
        mutableStateOf(
            HaloWalletSdk.instance.checkAddress(
                address.value.text,
                TransferDataManager.chainBean?.chain_type ?: ""
            )
        )
    }

    // Height in pixels, as written by KeyboardStateListener; 0 means no keyboard is showing.
    val keyboardHeight = remember { mutableIntStateOf(0) }
    // Converts that pixel height to dp with the current screen density so it can be added to dp
    // paddings.
    val keyboardHeightDp = with(LocalDensity.current) { keyboardHeight.intValue.toDp() }

    // Bottom inset for the floating confirm button. With no keyboard it is 18 + 46 = 64dp. With a
    // 300dp keyboard it is 318dp, which lifts the button above the keyboard. Changes animate over
    // 220 ms.
    val animatedBottomPadding by animateDpAsState(
        targetValue = if (keyboardHeight.intValue == 0) 18.dp + 46.dp else keyboardHeightDp + 18.dp,
        animationSpec = tween(220)
    )

    // Wires keyboard height changes into the state above, which drives both animated paddings.
    KeyboardStateListener { keyboardHeight.intValue = it }

    // The Box layers the floating confirm button over the scrolling page; the button is drawn last
    // so it sits on top.
    Box(Modifier.fillMaxSize()) {
        WithoutBackgroundTemplate(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                CustomTopBar(
                    title = LanguageUtils.getUiString(R.string.a_wallet_receiving_address_title),
                    leftIconRes = R.drawable.ic_wallet_top_back,
                    onLeftClick = { navController.pop() },
                    addStatusBarPadding = true
                )
            },
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.cdp())
                ) {
                    Spacer(Modifier.height(20.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(18.dp.roundedScale()))
                            .background(Color.White)
                            .padding(16.dp)
                    ) {
                        // heightIn uses the same min and max, which pins the field at 64 cdp
                        // whatever the text length. The decoration box draws the hint beneath the
                        // inner text field only while the text is empty.
                        BasicTextField(
                            value = address.value,
                            onValueChange = { address.value = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 64.cdp(), max = 64.cdp()),
                            textStyle = TextStyle(
                                color = theme.fontT1,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Start,
                            ),
                            decorationBox = { inner ->
                                if (address.value.text.isEmpty()) {
                                    Text(
                                        text = LanguageUtils.getUiString(R.string.a_wallet_enter_receiving_address_hint),
                                        color = haloT5,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Normal,
                                    )
                                }
                                inner()
                            }

                        )
                    }
                    // The error appears only for non-empty text that fails checkAddress. An empty
                    // field shows no error, even though confirm may be disabled.
                    if (address.value.text.isNotEmpty()) {
                        if (!legal.value) {
                            Spacer(Modifier.height(12.dp))
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_wallet_enter_correct_address),
                                color = theme.fontRed,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W600,
                                modifier = Modifier.padding(horizontal = 4.dp)
                            )
                        }
                    }

                    // The button row below switches layout on blank text, while the error above
                    // tests for empty text. For example, "  " shows the error but still gets the
                    // two-button layout.
                    Spacer(Modifier.height(20.cdp()))

                    val addressEmpty = address.value.text.isBlank()
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Shared modifier built in RowScope. Each child that uses it takes one
                        // equal weighted slot, so the row always holds three equal thirds.
                        val buttonDef = Modifier
                            .weight(1f)
                            .padding(horizontal = 6.dp)

                        // Layout used while the address is blank. A weighted Spacer fills the
                        // first third, so Scan and Paste take the second and third slots, the
                        // positions that Paste and Clear occupy in the full layout.
                        val EmptyContent: @Composable () -> Unit = {
                            Spacer(buttonDef)
                            Box(buttonDef, contentAlignment = Alignment.TopStart) {
                                SmallPillButton(
                                    modifier = Modifier.fillMaxWidth(),
                                    iconRes = R.drawable.ic_wallet_address_scan,
                                    text = LanguageUtils.getUiString(R.string.a_scan),
                                    onClick = {
                                        navController.pushWithObject(Destinations.ScanScreen.route, "goToAddress",true)
                                    })
                            }
                            Box(buttonDef, contentAlignment = Alignment.TopStart) {
                                // Paste fills the field with the clipboard's text. getText() gives
                                // null when the clipboard holds no text, and then the field is
                                // left unchanged.
                                SmallPillButton(
                                    modifier = Modifier.fillMaxWidth(),
                                    iconRes = R.drawable.ic_black_copy_round,
                                    text = LanguageUtils.getUiString(R.string.a_paste),
                                    onClick = {
                                        clipboardManager.getText()?.text?.let { address.value = TextFieldValue(it) }
                                    })
                            }
                        }
                        // Layout used once the field has non-blank text: Scan, Paste and Clear,
                        // one per third.
                        val BaseContent: @Composable () -> Unit = {
                            Box(buttonDef, contentAlignment = Alignment.TopStart) {
                                // Opens the scan screen through pushWithObject with the key
                                // "goToAddress" and the value true, the same call the blank-field
                                // layout makes.
                                SmallPillButton(
                                    modifier = Modifier.fillMaxWidth(),
                                    iconRes = R.drawable.ic_wallet_address_scan,
                                    text = LanguageUtils.getUiString(R.string.a_scan),
                                    onClick = {
                                        navController.pushWithObject(Destinations.ScanScreen.route, "goToAddress",true)
                                    })
                            }
                            Box(buttonDef, contentAlignment = Alignment.TopStart) {
                                // Same behaviour as the Paste button in the blank-field layout:
                                // clipboard text replaces the field, and nothing changes when the
                                // clipboard holds no text.
                                SmallPillButton(
                                    modifier = Modifier.fillMaxWidth(),
                                    iconRes = R.drawable.ic_black_copy_round,
                                    text = LanguageUtils.getUiString(R.string.a_paste),
                                    onClick = {
                                        clipboardManager.getText()?.text?.let { address.value = TextFieldValue(it) }
                                    })
                            }
                            Box(buttonDef, contentAlignment = Alignment.TopStart) {
                                // Clearing empties the text and drops focus from the field. The
                                // next recomposition then switches the row back to the blank-field
                                // layout.
                                SmallPillButton(
                                    modifier = Modifier.fillMaxWidth(),
                                    iconRes = R.drawable.ic_red_delete,
                                    text = LanguageUtils.getUiString(R.string.buttons_clear),
                                    onClick = {
                                        address.value = TextFieldValue("")
                                        focusManager.clearFocus()
                                    })
                            }
                        }
                        // Only one of the two layouts is composed per pass, chosen from the blank
                        // check made just above.
                        if (addressEmpty) EmptyContent() else BaseContent()
                    }
                    Spacer(Modifier.height(32.cdp()))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both tabs share one index: the selected tab gets bold text in fontT1,
                        // and the other gets medium weight in haloT5.
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_wallet_my_wallet_tab),
                            fontSize = 18.sp,
                            fontWeight = if (selectedTabIndex.value == 0) FontWeight.Bold else FontWeight.Medium,
                            color = if (selectedTabIndex.value == 0) theme.fontT1 else haloT5,
                            modifier = Modifier
                                .clickable { selectedTabIndex.value = 0 }
                                .padding(end = 16.dp)
                        )
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_wallet_recent_tab),
                            fontSize = 18.sp,
                            fontWeight = if (selectedTabIndex.value == 1) FontWeight.Bold else FontWeight.Medium,
                            color = if (selectedTabIndex.value == 1) theme.fontT1 else haloT5,
                            modifier = Modifier.clickable { selectedTabIndex.value = 1 }
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    // Same pixel-to-dp conversion as at the top, repeated here so the list can
                    // animate its own padding.
                    val listKeyboardDp = with(LocalDensity.current) { keyboardHeight.intValue.toDp() }
                    // With no keyboard the list padding is 18dp; otherwise it equals the keyboard
                    // height. It uses the same 220 ms tween as the button inset, so the two move
                    // together.
                    val listBottomPadding by animateDpAsState(
                        targetValue = if (keyboardHeight.intValue == 0) 18.dp else listKeyboardDp,
                        animationSpec = tween(220)
                    )
                    // The weight makes the list take whatever height is left below the tabs. The
                    // bottom content padding adds the 48dp button height plus 16dp on top of the
                    // animated value, so the last row can scroll above the floating button. With
                    // no keyboard that comes to 18 + 48 + 16 = 82dp.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentPadding = PaddingValues(
                            bottom = listBottomPadding + 48.dp + 16.dp
                        )
                    ) {
                        val index = selectedTabIndex.value
                        if (index == 0) {
                            // An empty source shows a single no-data row instead of an empty list,
                            // and this holds for both tabs.
                            if (walletList.isEmpty()) {
                                item {
                                    TransferNoDataItem()
                                }
                            } else {
                                // Rows are produced by count. TransferAddressItemContent returns a
                                // function that is called at once with this LazyItemScope and the
                                // row index.
                                items(walletList.size) { i ->
                                    // Each card lists one wallet's accounts; picking one fills the address field.
                                    TransferAddressItemContent(walletList, theme, focusManager, pickedAddress)(this, i)
                                }
                            }
                        } else {
                            if (recentList.isEmpty()) {
                                item {
                                    TransferNoDataItem()
                                }
                            } else {
                                // Recent addresses may be null; each null is shown and used as an
                                // empty string.
                                itemsIndexed(recentList) { index, item ->
                                    val latestRecentList = rememberUpdatedState(recentList)
                                    val latestItem = rememberUpdatedState(item)
                                    val clipboard = LocalClipboardManager.current
                                    Row(
                                        modifier = Modifier
                                            .padding(16.dp)
                                            .clickable {
                                                // Tapping a recent row first copies the address to
                                                // the clipboard, then puts it in the field and drops
                                                // focus, then shows the copy-success toast. The row
                                                // is usable both as a picker and as a copy action.
                                                clipboard.setText(
                                                    AnnotatedString(
                                                        latestItem.value ?: ""
                                                    )
                                                )
                                                address.value = TextFieldValue(latestItem.value ?: "")
                                                focusManager.clearFocus()
                                                ToastObj.showToastM(LanguageUtils.getUiStringCommon(R.string.a_copy_success))
                                            },

                                        ) {
                                        Image(
                                            painter = painterResource(R.drawable.account_avatar_default),
                                            contentDescription = null,
                                            modifier = Modifier.size(46.cdp())
                                        )
                                        Spacer(Modifier.width(16.dp))
                                        // TransferDataManager.isShowAll is a single shared flag,
                                        // so every recent row shows either one line or the full
                                        // address together.
                                        Text(
                                            maxLines = if (TransferDataManager.isShowAll) Int.MAX_VALUE else 1,
                                            text = latestItem.value ?: "",
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.W600,
                                            color = theme.fontT1,
                                            softWrap = true,
                                            modifier = Modifier.fillMaxWidth(fraction = 0.6f)
                                        )
                                        Spacer(Modifier.width(10.dp))
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.End
                                        ) {
                                            // Tapping the icon flips the shared isShowAll flag.
                                            // That changes the line limit for all recent rows, not
                                            // just the row whose icon was tapped.
                                            Icon(
                                                painter = painterResource(R.drawable.ic_wallet_more_log),
                                                contentDescription = null,
                                                modifier = Modifier
                                                    .clickable(onClick = {
                                                        TransferDataManager.isShowAll =
                                                            !TransferDataManager.isShowAll
                                                    })
                                                    .size(20.cdp())
                                            )
                                        }
                                    }
                                    // Divider only between rows: with three addresses, dividers
                                    // follow indices 0 and 1 but not 2.
                                    if (index < latestRecentList.value!!.size - 1) {
                                        Spacer(
                                            Modifier
                                                .height(0.5.dp)
                                                .fillMaxWidth()
                                                .background(theme.chatDivider)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            },
        )
        // Aligned to the bottom of the outer Box, independent of the list's scroll. Its bottom
        // padding is the animated inset, so it rides above the keyboard.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(
                    start = 24.dp,
                    top = 18.dp,
                    end = 24.dp,
                    bottom = animatedBottomPadding
                )
                .align(Alignment.BottomCenter)
        ) {
            // One gradient is used at full opacity when the address is valid and at half opacity
            // otherwise. The clickable below is disabled under the same condition, so the faded
            // button never responds.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(32.dp))
                    .background(
                        brush = if (legal.value) Brush.horizontalGradient(
                            listOf(
                                Color(0xFF8A4BFF),
                                Color(0xFF6B3CFF)
                            )
                        ) else Brush.horizontalGradient(
                            listOf(
                                Color(0xFF8A4BFF).copy(alpha = .5f),
                                Color(0xFF6B3CFF).copy(alpha = .5f)
                            )
                        )
                    )
                    .clickable(
                        enabled = legal.value

                    ) {
                        // Even with a valid address, the tap does nothing unless both a token and
                        // a chain are already selected in TransferDataManager.
                        val token = TransferDataManager.selectTokenBean
                        val chain = TransferDataManager.chainBean
                        if (token == null || chain == null) return@clickable
                        // The address is saved before navigating, so it is already stored when the
                        // status destination is pushed.
                        TransferDataManager.putSendAddress(address.value.text)
                        navController.push(Destinations.TransferStatusScreen.route)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.buttons_confirm),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }

}


/**
 * Shared pill used for Scan, Paste and Clear. The 20dp corner radius is half of the 40dp height,
 * which gives fully round ends.
 */
@Composable
private fun SmallPillButton(
    modifier: Modifier = Modifier,
    iconRes: Int,
    text: String,
    onClick: () -> Unit
) {
    // clickable comes before padding in the modifier chain, so the touch area covers the whole
    // pill, including its horizontal padding.
    Row(
        modifier = modifier
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .clickable { onClick() }
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified disables tinting, so each icon keeps the colours of its own drawable.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(24.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = text,
            color = haloT1,
            fontSize = 16.sp,
            fontWeight = FontWeight.W600
        )
    }
}
