/*
 * Renders the wallet address list once the view model's screen state reaches LoadEnd: a search
 * field above a list of chains, each row showing the chain's logo, name and wallet address with a
 * copy button. Text typed into the field goes to WalletCopyViewModel.updateQuery, and the list
 * redraws from the view model's filteredChains state, which WalletCopyContent reads together with
 * query. Each row's address comes from getWalletAddress, keyed by the chain's chain_type.
 * WalletCopyListRow joins consecutive rows into one card with rounded outer corners and dividers
 * between rows.
 */
package com.im.halochat.ui.compose.walletnew.home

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.EmptyState
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.chainLogo
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.utils.ToastUtil

/**
 * Hosts the screen in StateEffectScaffold. Every side effect, toasts included, is received and
 * dropped, and only the LoadEnd state draws content, so Loading and Empty show a blank body.
 */
@Composable
fun WalletCopyScreen(
    viewModel: WalletCopyViewModel = hiltViewModel(),
){
    // Read once here from the composition local and passed down, so the content's back button can
    // pop this screen.
    val navController = LocalNavController.current
    StateEffectScaffold(viewModel,
        sideEffect = { _, effect ->
            when(effect){
                is CommonScreenEffect.ShowToast -> {}
                else -> {}
            }
        },
        content = { contentModel ,state ->
            when(state){
                CommonScreenState.Loading -> {}
                CommonScreenState.LoadEnd -> WalletCopyContent(contentModel, navController)
                CommonScreenState.Empty -> {}
            }
        },
    )
}

@Composable
private fun WalletCopyContent(
    model: WalletCopyViewModel,
    navController: NavController,
) {
    val theme = LocalTheme.current
    // Both delegated reads subscribe this composable to the view model's state, so any change to
    // query or filteredChains recomposes the whole content.
    val query by model.query
    val filteredChains by model.filteredChains
    HaloScaffold(
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_wallet_addresses_title),
                modifier = Modifier.background(theme.background),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = {
                    navController.pop()
                },
            )
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(theme.background)
                    .padding(start = 16.dp, end = 16.dp),
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(22.cdp()))
                        .background(theme.spacerColor)
                        .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Remembered without a key, so query seeds the field only on first
                    // composition; later outside changes reach it through the effect below.
                    // Holding a full TextFieldValue keeps cursor and selection across
                    // recompositions.
                    val textFieldValue = remember { mutableStateOf(TextFieldValue(query)) }
                    // Keep the field in sync when the query changes elsewhere
                    LaunchedEffect(query) {
                        // The value is replaced only when the texts differ. After the user types,
                        // onTextFieldChange has already stored the new value and the model echoes
                        // the same text back, so the cursor stays where the user left it.
                        if (textFieldValue.value.text != query) {
                            textFieldValue.value = TextFieldValue(text = query)
                        }
                    }
                    // Local state is updated before the model so the field shows each keystroke at
                    // once. Placeholder and onSearch are empty, so filtering happens only through
                    // updateQuery.
                    HaloSearchViewV2(
                        textFieldValue = textFieldValue.value,
                        onTextFieldChange = { newValue ->
                            textFieldValue.value = newValue
                            model.updateQuery(newValue.text)
                        },
                        placeholder = {},
                        cursorBrush = SolidColor(halloZi),
                        onSearch = {},
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The empty message replaces the list when no chain matches, for example after a
                // query that filters everything out. weight(1f) lets it fill the height left below
                // the search box.
                if (filteredChains.isEmpty()) {
                    EmptyState(
                        message = LanguageUtils.getUiString(R.string.a_wallet_no_networks_found),
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(0.dp),
                    ) {
                        // The index sets the card-shape flags. With three chains, index 0 is
                        // first, index 2 (lastIndex) is last, and index 1 is neither; a single
                        // chain is both first and last.
                        itemsIndexed(filteredChains) { index, chain ->
                            val walletAddress = model.getWalletAddress(chain.chain_type ?: "")
                            WalletCopyListRow(
                                chain = chain,
                                walletAddress = walletAddress,
                                formattedAddress = model.getWalletAddress(chain.chain_type ?: ""),
                                isFirst = index == 0,
                                isLast = index == filteredChains.lastIndex,
                            )
                        }
                    }
                }
            }
        }
    )
}
/**
 * Draws one chain row as a slice of a shared card. walletAddress is what the copy icon puts on the
 * clipboard, while formattedAddress is only displayed.
 */
@Composable
fun WalletCopyListRow(
    chain: ChainBean,
    walletAddress: String,
    formattedAddress: String,
    isFirst: Boolean = false,
    isLast: Boolean = false,
) {
    val clipboard = androidx.compose.ui.platform.LocalClipboardManager.current
    val context = androidx.compose.ui.platform.LocalContext.current
    val theme = LocalTheme.current
    // Picks the corners so stacked rows read as one card: a lone row rounds all four, the first
    // rounds only the top, the last only the bottom, and middle rows stay square. The isFirst &&
    // isLast case must be tested before the single-flag cases, or a lone row would get only its
    // top corners rounded.
    val shape =
        when {
            isFirst && isLast -> {
                RoundedCornerShape(16.crdp())
            }
            isFirst -> {
                RoundedCornerShape(topStart = 16.crdp(), topEnd = 16.crdp())
            }
            isLast -> {
                RoundedCornerShape(bottomEnd = 16.crdp(), bottomStart = 16.crdp())
            }
            else -> {
                RoundedCornerShape(0.dp)
            }
        }
    // Clip comes before background so the white fill is cut to the chosen shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(theme.white)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {}
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start, // 左对齐
            verticalAlignment = Alignment.CenterVertically // 垂直居中
        ) {
            HaloImageView(
                source = (chain.chainLogo ?: "").let { logo ->
                    if (logo is Int) ImageSource.DrawableRes(logo) else ImageSource.Url(logo.toString())
                },
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the name and address column all the width left after the 40dp logo,
            // the two 12dp spacers and the 24dp copy icon, so the icon keeps its size.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = chain.chain_name ?: "",
                    color = theme.fontT1,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = formattedAddress,
                    color = theme.fontT3,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Image(
                painter = painterResource(R.drawable.ic_wallet_copy_address),
                contentDescription = LanguageUtils.getUiString(R.string.a_wallet_copy_desc),
                modifier = Modifier
                    .size(24.dp)
                    .clickable {
                        // With an empty address the tap does nothing, with no clipboard write and
                        // no toast. Otherwise the toast text is built from the chain name and the
                        // copied address.
                        if (walletAddress.isNotEmpty()) {
                            clipboard.setText(AnnotatedString(walletAddress))
                            ToastUtil.show(
                                LanguageUtils.getUiStringCommon(R.string.a_wallet_address_copied_format, chain.chain_name ?: "",walletAddress)
                            )
                        }
                    }
            )
        }
        // The last row gets no divider, so the card's rounded bottom edge stays clear. The start
        // inset lines the divider up with the text column rather than the logo.
        if (!isLast) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 68.dp) // 16 + 40 + 12 = 68dp
                    .height(1.dp)
                    .background(Color(0xFFF2F2F2))
            )
        }
    }
}
