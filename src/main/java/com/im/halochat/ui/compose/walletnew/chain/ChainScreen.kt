/*
 * Shows a searchable list of wallet networks, lets the user make one the current network, and
 * links to the edit and add screens. ChainScreen collects the query and the filtered chain list
 * from ChainViewModel and sends each search edit back through updateQuery. It renders every chain
 * with ChainListRow. A row tap writes the chain to HaloWalletSdk, then reports it to the model
 * with selectChain, then closes the screen. ChainListRow also offers an optional remove icon,
 * which ChainScreen leaves off.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.EmptyState
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.chainLogo
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.compose.walletnew.common.WalletSearchInput

/**
 * Screen for picking the current network; filtering stays in ChainViewModel, while the selected
 * state is read from HaloWalletSdk rather than from the model.
 */
@Composable
fun ChainScreen(
    model: ChainViewModel = hiltViewModel()
) {
    val thm = LocalTheme.current
    val navController = LocalNavController.current
    val query by model.query.collectAsState()
    // The initial emptyList means the empty state is what shows until filteredChains first emits.
    val chains by model.filteredChains.collectAsState(initial = emptyList())

    // This call sits directly in the composable body, so it runs each time ChainScreen itself
    // recomposes, not only when the screen is first shown.
    model.reload()
    val focusManager = LocalFocusManager.current
    HaloScaffold(
        containerColor = thm.background,
        topBar = {
            Box(
                modifier = Modifier
                    .pointerInput(Unit) {
                        // Tapping the top bar area clears focus without forcing it, which drops
                        // focus from the search field.
                        detectTapGestures(onTap = {
                            focusManager.clearFocus(false)
                        })
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // The left icon closes this screen; the right icon opens ChainEditScreen on top of
                // it.
                CustomTopBar(
                    title = LanguageUtils.getUiString(R.string.a_wallet_select_network_title),
                    modifier = Modifier.background(thm.background),
                    leftIconRes = R.drawable.ic_top_close,
                    onLeftClick = { navController.pop() },
                    rightIconRes = R.drawable.ic_top_edit,
                    onRightClick = { navController.push(Destinations.ChainEditScreen.route) },
                )
            }

        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .pointerInput(Unit) {
                        // The same tap handler on the content area clears search focus when the
                        // user taps outside the input.
                        detectTapGestures(onTap = {
                            focusManager.clearFocus(false)
                        })
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                // Every keystroke goes to updateQuery; the list changes only when the model's
                // filteredChains emits again.
                WalletSearchInput(
                    modifier = Modifier,
                    query = query,
                    hint = LanguageUtils.getUiString(R.string.a_wallet_search_networks_hint),
                    onQueryChange = { model.updateQuery(it) }
                )
                Spacer(modifier = Modifier.height(16.dp))

                // 列表区域
                if (chains.isEmpty()) {
                    // weight(1f) fills the height left over in the Column, so the empty message is
                    // centred there and the add button stays at the bottom.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        EmptyState(
                            message = LanguageUtils.getUiString(R.string.a_wallet_no_networks_found)
                        )
                    }
                } else {
                    // This also takes the remaining height, which keeps the LazyColumn scrollable
                    // above the fixed add button.
                    Box(
                        modifier = Modifier
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize(),
                            contentPadding = PaddingValues(vertical = 4.dp)
                        ) {
                            // The current chain is read once each time the list content is built,
                            // not once per row. If it is null, no row is marked selected.
                            val currentChain = HaloWalletSdk.getInstance().getCurrentChain()
                            // The key includes the index, so repeated id/type pairs still get
                            // distinct keys; chain_id 1 with type evm at indexes 2 and 5 gives
                            // 1_evm_2 and 1_evm_5. A row counts as selected only when chain_id and
                            // chain_type both match the current chain. On tap, the SDK is updated
                            // first, then the model gets the same chain with a null type passed as
                            // an empty string, then the screen pops. isFirst and isLast are both
                            // true for a one-item list, which gives that row full rounding.
                            itemsIndexed(
                                chains,
                                key = { index, c -> "${c.chain_id}_${c.chain_type}_$index" }
                            ) { index, c ->
                                ChainListRow(
                                    chain = c,
                                    isSelected = currentChain != null && currentChain.chain_id == c.chain_id
                                            && currentChain.chain_type == c.chain_type,
                                    onClick = {
                                        HaloWalletSdk.getInstance().updateCurrentChain(c)
                                        model.selectChain(
                                            c.chain_id,
                                            c.chain_type ?: ""
                                        )
                                        navController.pop()
                                    },
                                    isFirst = index == 0,
                                    isLast = index == (chains.size - 1),
                                )
                            }
                        }
                    }
                }

                // Gap between the list area and the add-network button.
                Spacer(modifier = Modifier.height(12.dp))
                // 添加网络按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 28.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Opens ChainAddScreen on top of this screen; it does not close the picker.
                    PillButton(
                        text = LanguageUtils.getUiString(R.string.a_wallet_add_network_title),
                        modifier = Modifier.fillMaxWidth(),
                        bgColors = listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)),
                        textColor = Color.White,
                        height = 36.dp,
                        fontSize = 16.sp,
                        onClick = {
                            navController.push(Destinations.ChainAddScreen.route)
                        }
                    )
                }
            }
        }
    )
}

/**
 * Draws one chain as a segment of a grouped card. The corners and the divider depend on isFirst
 * and isLast, and a remove icon is shown before the logo when remove mode is enabled.
 */
@Composable
fun ChainListRow(
    chain: ChainBean,
    isSelected: Boolean,
    onClick: () -> Unit,
    isFirst: Boolean = false,
    isLast: Boolean = false,
    // 删除模式支持
    showRemoveIcon: Boolean = false,
    onRemoveClick: (() -> Unit)? = null
) {
    val thm = LocalTheme.current
    // A single row gets all four corners rounded, the first row only its top corners, the last row
    // only its bottom corners, and middle rows none. Stacked rows therefore read as one rounded
    // card.
    val cornerShape = when {
        isFirst && isLast -> RoundedCornerShape(16.crdp())
        isFirst -> RoundedCornerShape(
            topStart = 16.crdp(),
            topEnd = 16.crdp(),
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        )

        isLast -> RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomEnd = 16.crdp(),
            bottomStart = 16.crdp()
        )

        else -> RoundedCornerShape(0.dp)
    }
    // Clipping comes before the background so the white fill follows the chosen corner shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cornerShape)
            .background(thm.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clickable comes before padding, so the whole padded row, not just its content, responds
        // to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon needs both the flag and a callback. Its own clickable sits inside the row's
            // clickable, so a tap on the icon is handled by the icon.
            if (showRemoveIcon && onRemoveClick != null) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chain_delete),
                    contentDescription = "Remove",
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onRemoveClick() },
                    // delete uses a specific red
                    tint = Color(0xFFFF3B3B)
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
            // An Int logo is treated as a drawable resource id. Any other value is turned into a
            // string and loaded as a URL, with null first replaced by an empty string.
            val logo = chain.chainLogo ?: ""
            HaloImageView(
                source = if (logo is Int) ImageSource.DrawableRes(logo) else ImageSource.Url(logo.toString()),
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(16.dp))
            // A null chain_name shows as blank text rather than failing.
            Text(
                text = chain.chain_name ?: "",
                color = Color(0xFF111111),
                fontSize = 16.sp,
                fontWeight = FontWeight(600)
            )
            // This weighted spacer pushes the selection check to the end of the row.
            Box(Modifier.weight(1f))
            if (isSelected) {
                Image(
                    painter = painterResource(id = R.drawable.ic_wallet_item_select),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }
        }
        // No divider is drawn under the last row, so it does not run into the card's rounded
        // bottom edge.
        if (!isLast) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = when {
                            // The extra 40dp inset in remove mode equals the 24dp icon plus its
                            // 16dp spacer, which keeps the divider lined up with the logo.
                            showRemoveIcon && onRemoveClick != null -> 112.dp
                            else -> 72.dp
                        }
                    )
                    .height(1.dp)
                    .background(Color(0xFFF2F2F2))
            )
        }
    }
}
