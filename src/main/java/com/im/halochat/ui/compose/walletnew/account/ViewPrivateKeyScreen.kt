/*
 * Shows the chain accounts of one sub-account as an expandable list in which each row can reveal
 * and copy its private key. The screen reads a SubAccountBean and a password from the navigation
 * controller once, passes them to the view model, and draws the list only after the view model's
 * subAccount flow holds a value. AddressList builds the row data from the sub-account's series
 * wallets and tracks the single open row. AddressItem draws one row and, when open, adds the
 * SecurityNoticeCard and CopyButton. Tapping the masked card asks the view model for the key by
 * chain name and writes the answer back into the remembered list, so the card switches to showing
 * the text.
 */
package com.im.halochat.ui.compose.walletnew.account

import android.content.Context
import com.im.halochat.base.copyContent
import com.im.halochat.utils.ToastUtil
import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletKeyPasswordViewModel
import com.im.halochat.ui.compose.walletnew.common.ImageOrNinePatch
import com.im.halochat.ui.compose.walletnew.common.PillIconButton
import com.im.halochat.ui.compose.walletnew.common.SecureScreen
import com.im.halochat.utils.showWalletLabel

@Composable
fun ViewPrivateKeyScreen(model: WalletKeyPasswordViewModel = hiltViewModel()) {
    // Collecting the theme flow as state makes every colour below recompose when the theme
    // changes.
    val themeState by ThemeManager.themeState.collectAsState()
    val navController = LocalNavController.current
    val subAccountBean by model.subAccount.collectAsState()
    // LaunchedEffect with Unit runs once while the screen stays in composition, so the navigation
    // arguments are read and pushed into the model only once. A missing password becomes an empty
    // string, and a missing sub-account leaves the model untouched.
    LaunchedEffect(Unit) {
        val sub = navController.getObject<SubAccountBean>("SubAccountBean")
        val password = navController.getObject<String>("password") ?: ""
        sub?.let {
            model.updateSubAccountBean(it, password)
        }
    }
    SecureScreen {
        HaloScaffold(
            contentColor = themeState.background,
            topBar = {
                CustomTopBar(
                    title = subAccountBean?.name?.showWalletLabel() ?: "",
                    leftIconRes = R.drawable.ic_wallet_top_back,
                    onLeftClick = { navController.pop() },
                )
            }) {
            // The content area stays empty while subAccount is null, and then only the top bar and
            // background show.
            subAccountBean?.let { sub ->
                AddressList(model, sub)
            }
        }
    }
}

/**
 * 地址列表
 * @param model WalletKeyPasswordViewModel
 */
@SuppressLint("LocalContextGetResourceValueCall")
@Composable
private fun AddressList(
    model: WalletKeyPasswordViewModel,
    subAccountBean: SubAccountBean
) {
    val themeState by ThemeManager.themeState.collectAsState()
    // Holds the index of the open row, with -1 meaning none, so at most one row is expanded at a
    // time.
    val expandedStateMap = remember {
        mutableIntStateOf(-1)
    }
    // remember has no keys, so the list is built from the first subAccountBean this composable
    // receives and is not rebuilt if a different one is passed later.
    val subAccount = remember {
        mutableStateOf(
            subAccountBean.seriesWallets.values.map {
                // Null chain type, address or key fields become empty strings. A chain with no
                // entry in supportChainLogo falls back to R.drawable.icon_logo.
                PrivateKeyInfo(
                    logo = HaloWalletSdk.instance.supportChainLogo()[it.chainType ?: ""] ?: R.drawable.icon_logo,
                    name = it.chainType ?: "",
                    address = it.walletAddress ?: "",
                    key = it.privateKey ?: ""
                )
            }.filter {
                // Filtering runs after mapping and checks the chain name, so only names listed in
                // SUPPORT_CHAINS remain, in the order of seriesWallets.values.
                HaloWalletSdk.SUPPORT_CHAINS.contains(it.name)
            }
        )
    }
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp.scale())
            .clip(RoundedCornerShape(20.dp.scale()))
            .background(
                themeState.white.copy(alpha = 0.5f),
                shape = RoundedCornerShape(20.dp.scale())
            )
            .padding(horizontal = 16.dp.scale(), vertical = 8.dp.scale()),
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // The item key joins address, name and logo, so rows keep their identity when the list is
        // replaced after a key fetch. Expansion is tracked by position, not by this key.
        itemsIndexed(
            subAccount.value,
            key = { _, item -> item.address + item.name + item.logo }
        ) { index, item ->
            val expanded = index == expandedStateMap.intValue
            // Example: with row 2 open, tapping row 2 sets -1 and closes it, while tapping row 0
            // sets 0, which opens row 0 and closes row 2 in one step.
            AddressItem(
                item,
                onClick = {
                    expandedStateMap.intValue = if (expanded) -1 else index
                },
                onCopyClick = {
                    item.privateKey.toClipboard(
                        context,
                        LanguageUtils.getResString(context, R.string.wallet_copy_success)
                    )
                },
                showLayout = expanded,
                showDivider = index != subAccount.value.size - 1,
                displayKey = item.privateKey.isNotEmpty(),
                securityCardClick = {
                    model.updatePrivateKey(item.name) { key ->
                        if (!key.isNullOrEmpty()) {
                            // Builds a new list that differs only at this index. Assigning a new
                            // list to the state object triggers recomposition, while changing the
                            // old list in place would not. A null or empty result skips this step,
                            // so the card stays masked.
                            val list = subAccount.value.toMutableList().apply {
                                set(index, item.copy(privateKey = key))
                            }
                            subAccount.value = list
                        }
                    }
                }
            )
        }
    }
}

/**
 * Draws one chain row. The whole header calls onClick to toggle it, and the open part holds the
 * notice card and copy button. The caller decides whether the divider shows, and it hides the
 * divider for the last row.
 */
@Composable
fun AddressItem(
    info: PrivateKeyInfo,
    onClick: () -> Unit,
    onCopyClick: () -> Unit,
    showLayout: Boolean = false,
    displayKey: Boolean = false,
    showDivider: Boolean = true,
    securityCardClick: () -> Unit = {},
) {
    val themeState by ThemeManager.themeState.collectAsState()
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp.scale(), end = 16.dp.scale())
                .clickable(onClick = onClick)
                .padding(vertical = 16.dp.scale()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(12.dp.scale()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                HaloImageView(
                    source = ImageSource.DrawableRes(info.logo),
                    contentDescription = info.name,
                    modifier = Modifier
                        .size(40.dp.scale())
                        .clip(CircleShape)
                )

                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp.scale())
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp.scale()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = info.name,
                            color = themeState.fontT1,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    Text(
                        text = info.address,
                        color = themeState.fontT5,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 14.sp.scale(),
                    )
                }
            }

            // The arrow is rotated 90 degrees when the row is closed and 270 degrees when it is
            // open, so the same drawable points both ways.
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.ic_add_arrow_forward),
                contentDescription = "Expand",
                modifier = Modifier
                    .size(24.dp.scale())
                    .padding(8.dp.scale())
                    .rotate(if (showLayout) 270f else 90f)
            )
        }
        // The expanded part is composed only while showLayout is true, so closing a row removes
        // the card and button from the tree.
        if (showLayout) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp.scale())
            ) {
                SecurityNoticeCard(
                    displayKey,
                    info.privateKey
                ) {
                    securityCardClick()
                }
                CopyButton(onCopyClick)
            }
        }
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 52.dp.scale()),
                thickness = 0.8.dp,
                color = Color(0xFFF2F2F2)
            )
        }
    }
}

/**
 * Shows either the key text or a warning icon with a message, depending on displayKey. The click
 * callback fires only while the key is hidden, so once the key is revealed, further taps do
 * nothing.
 */
@Composable
private fun SecurityNoticeCard(displayKey: Boolean, key: String, click: () -> Unit) {
    val themeState by ThemeManager.themeState.collectAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(140.dp.scale()),
        contentAlignment = Alignment.Center
    ) {
        // The shadow image fills the fixed 140-scaled-dp box behind an inner white rounded box
        // that is inset by 8.cdp.
        ImageOrNinePatch(
            resId = R.drawable.btn_shadow,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.cdp())
                .background(
                    themeState.white,
                    shape = RoundedCornerShape(20.dp.scale())
                ),
            contentAlignment = Alignment.Center
            ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp.scale())
                    .wrapContentHeight()
                    .clickable(onClick = {
                        if (!displayKey) {
                            click()
                        }
                    }),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (displayKey) {
                    // minLines reserves at least three lines for the key text so short keys do not
                    // shrink the text block.
                    Text(
                        text = key,
                        color = themeState.fontT1,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.Medium,
                        minLines = 3,
                    )
                } else {
                    HaloImageView(
                        source = ImageSource.DrawableRes(resId = R.drawable.ic_wallet_key_invisible),
                        contentDescription = "Security Notice",
                        modifier = Modifier.size(24.dp.scale())
                    )

                    Spacer(modifier = Modifier.height(12.dp.scale()))

                    Text(
                        text = LanguageUtils.getUiString(R.string.a_make_sure_no_one_is_looking_at_your_screen),
                        color = themeState.fontT1,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * A full-width pill with a copy icon. What it copies is decided by the caller, which copies the
 * row's current privateKey value.
 */
@Composable
private fun CopyButton(onClick: () -> Unit) {
    val themeState by ThemeManager.themeState.collectAsState()
    PillIconButton(
        text = LanguageUtils.getUiString(R.string.action_copy),
        modifier = Modifier.fillMaxWidth(),
        bgColors = listOf(themeState.white),
        textColor = themeState.fontT1,
        iconView = {
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.icon_wallet_copy),
                contentDescription = "Copy",
                tint = themeState.fontT1,
                modifier = Modifier
                    .size(21.dp.scale())
                    .padding(3.dp.scale())
            )
        },
        onClick = onClick,
    )
}

/**
 * Renders the screen inside PreviewFunc using the default hiltViewModel parameter of
 * ViewPrivateKeyScreen.
 */
@Preview
@Composable
fun ViewPrivateKeyScreenPreview() {
    PreviewFunc {
        ViewPrivateKeyScreen()
    }
}

/**
 * Puts the text on the clipboard and shows the given toast.
 */
private fun String.toClipboard(context: Context, toast: String) {
    // The content is copied before the toast is shown. The toast text is resolved by the caller,
    // so this helper has no language lookup of its own.
    copyContent(this, context)
    ToastUtil.show(toast)
}
