/*
 * Builds a wallet screen where the user moves crypto entries between an added list and a popular
 * list, and reorders each list by long-press drag. ManageCryptoScreen holds both lists as state
 * and hands them to AddedCrypto and PopularCrypto. Those two only report changes: onListChange
 * after a drag and onClick after a tap. The screen then writes the new list back into state, and a
 * tap moves the entry to the other list, matching entries by name. Both lists draw their rows with
 * CryptoItem, a search bar sits above them, and a button at the bottom opens the custom token
 * route.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloSearch
import com.im.halochat.theme.halloZi
import com.im.halochat.theme.haloT1
import com.im.halochat.theme.haloT3
import com.im.halochat.theme.haloT5
import com.im.halochat.theme.haloWhite
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.wallet.NetworkBean
import com.im.halochat.utils.formatWithEllipsis
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
fun ManageCryptoScreen(modifier: Modifier = Modifier) {
    // Holds the search field's full value, including cursor and selection, and is updated on every
    // keystroke, while searchText below changes only on a search action or when the field is
    // emptied.
    var searchValue by remember {
        mutableStateOf(TextFieldValue(""))
    }
    var searchText by remember {
        mutableStateOf("")
    }
    // Source list of the four entries, each built from a drawable, a name and a string; the other
    // two lists start from it.
    var localListDate = remember {
        mutableStateOf(
            listOf(
                CryptoDate(
                    R.drawable.icon_btc,
                    "BTC",
                    "sdfghjklsdfghjkdsfghjkgfdfghj"
                ),
                CryptoDate(
                    R.drawable.icon_ethrerum,
                    "ETH",
                    "sdfghjklsdfghjkdsfghjkgfdfghj"
                ),
                CryptoDate(
                    R.drawable.icon_sol,
                    "SOL",
                    "sdfghjklsdfghjkdsfghjkgfdfghj"
                ),
                CryptoDate(
                    R.drawable.icon_trx,
                    "TRX",
                    "sdfghjklsdfghjkdsfghjkgfdfghj"
                )
            )
        )
    }
    // remember runs its block once, so addedList takes localListDate's value only on first
    // composition and is changed afterwards only through the callbacks below.
    val addedList = remember {
        mutableStateOf(localListDate.value)
    }
    var notEnableList by remember {
        mutableStateOf(emptyList<CryptoDate>())
    }
    // Everything not yet added is offered in the popular list
    LaunchedEffect(localListDate.value){
       // removeAll matches by equality, so entries still in addedList drop out; at first
       // composition both lists hold the same four entries, so notEnableList starts empty until an
       // added row is tapped.
       val tempList = localListDate.value.toMutableList()
        tempList.removeAll(addedList.value)
        notEnableList = tempList
    }
    var networkList by remember {
        mutableStateOf(emptyList<NetworkBean>())
    }
    LaunchedEffect(searchText) {
        if (searchText.isEmpty()){
        }
    }
    val navController = localNavController.current
WithoutBackgroundTemplate(
    rootModifier = Modifier.fillMaxSize(),
    title = {Text(LanguageUtils.getUiString(R.string.wallet_add_customize),
        style = TextStyle(
            color = haloT1,
            fontSize = csp(12),
            fontWeight = FontWeight(500)
        ))
            },
    backgroundColor = localTheme.current.background
) {
    HaloSearchViewV2(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .height(36.dp)
            .clip(
                RoundedCornerShape(
                    roundedScale(
                        10.dp
                    )
                )
            )
            .background(haloSearch)
            .padding(horizontal = 3.dp),
        value = searchValue,
        onValueChange = {
            searchValue = it
            if (it.text.isEmpty()) {
                // Clearing the field also clears the committed search text, so an empty box counts
                // as no search without pressing search again.
                searchText = ""
            }
        },
        hintText = {
            Text(
                text = LanguageUtils.getUiString(R.string.account_search),
                style = TextStyle(
                    color = haloT3,
                    fontSize = csp(14),
                    fontWeight = FontWeight(400)
                )
            )
        },
        {},
        cursorBrush = SolidColor(halloZi),
        leftIconResId = R.drawable.icon_wallet_clear,
        onSearchClick = { text ->
            searchText = text
        }
    )
    Spacer(modifier = Modifier.height(14.dp))
    // Tapping an added row moves it to the popular list: it is appended there only if no popular
    // entry has the same name, then removed from addedList if an entry with that name is present.
    AddedCrypto(
        addedList = addedList.value,
        onListChange = {
            addedList.value = it
        },
        onClick ={
            if (notEnableList.find { date ->
                    date.name == it.name
                } == null){
                // A fresh list is built rather than mutated in place, so the state holder sees a
                // new value and recomposes.
                notEnableList = notEnableList.toMutableList().also { list->
                    list.add(it)
                }
            }
            if (addedList.value.find { date ->
                    date.name == it.name
                } != null){
                   // The name check decides whether to act, but remove(it) deletes by equality, so
                   // it drops the first entry equal to the tapped item; for example, tapping BTC
                   // in [BTC, ETH] leaves [ETH].
                   val updatedAddedList = addedList.value.toMutableList()
                    updatedAddedList.remove(it)
                    addedList.value = updatedAddedList
                }
        }
    )
    Spacer(
        Modifier
            .height(16.dp)
    )
    // Mirror of the added list's handler: tapping a popular row appends it to addedList unless a
    // same-named entry is already there, then removes it from notEnableList.
    PopularCrypto(
        popularList = notEnableList,
        onListChange = {
            notEnableList = it
        },
        onClick = {
            if (addedList.value.find { date ->
                    date.name == it.name
                }==null){
                // Appending puts the entry at the end of the added list; for example, adding SOL
                // to [BTC, ETH] gives [BTC, ETH, SOL].
                addedList.value = addedList.value.toMutableList().also { list->
                    list.add(it)
                }
            }
            if (notEnableList.find { date ->
                    date.name == it.name
                } != null){
                val updatedNotEnableList = notEnableList.toMutableList()
                updatedNotEnableList.remove(it)
                notEnableList = updatedNotEnableList
            }
        }
    )
    // fillMaxHeight lets this Box take the height left below the two lists, so aligning the button
    // to BottomCenter pins it near the bottom of the screen.
    Box(modifier = Modifier.fillMaxHeight()){
        BlueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .align(Alignment.BottomCenter)
                .padding(horizontal = 14.dp)
                .height(cdp(48)),
            text = LanguageUtils.getUiString(R.string.wallet_manage_custom_token),
        ){
            // Opens the custom token screen by route; no list state is passed along.
            navController.push(Destinations.CustomTokenScreen.route)
        }
    }
}
}

/**
 * Shows the added entries as a scrollable, drag-reorderable column under a heading. Changes are
 * reported only through onListChange, after a drag step, and onClick, after a row or icon tap, so
 * the list shown is always the addedList the caller passes back in.
 */
@Composable
fun AddedCrypto(
    modifier: Modifier = Modifier,
    addedList: List<CryptoDate>,
    onListChange: (List<CryptoDate>) -> Unit,
    onClick: (CryptoDate) -> Unit
) {
    val hapticFeedback = LocalHapticFeedback.current
    val lazyListState = rememberLazyListState()
    // Called on each drag step with the moving item's old and new positions; it builds a moved
    // copy of addedList for the caller and pulses a haptic tick.
    val reorderableLazyListState = rememberReorderableLazyListState(lazyListState) { from, to ->
        onListChange(addedList.toMutableList().also { list ->
            list.add(to.index, list.removeAt(from.index))
        })
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.wallet_manage_add),
            style = TextStyle(
                color = haloT5,
                fontSize = csp(12),
                fontWeight = FontWeight(500),
            )
        )
        Spacer(Modifier.height(10.dp))
        // The column grows with its content up to 325 cdp and scrolls past that; the 8.dp content
        // padding keeps rows off the rounded white edge.
        LazyColumn(
            modifier = Modifier
                .heightIn(max = cdp(325))
                .fillMaxWidth()
                .clip(RoundedCornerShape(crdp(10)))
                .background(haloWhite),
            contentPadding = PaddingValues(8.dp),
            state = lazyListState,
        ) {
            // Keys come from hashCode, and LazyColumn needs unique keys, so items in one list must
            // not share a hash; ReorderableItem uses the same key to track the dragged row.
            itemsIndexed(
                addedList,
                key = { _, data -> data.hashCode() }
            ) { index, item ->
                ReorderableItem(
                    reorderableLazyListState,
                    key = item.hashCode(),
                    enabled = addedList.getOrNull(index) !== null
                ) { isDragging ->
                    val elevation = animateDpAsState(
                        if (isDragging) 6.dp else 0.dp,
                        label = ""
                    )
                    // isAdded is true for every row here because each item comes from addedList,
                    // so these rows show icon_crypto_add. While a row is dragged its elevation
                    // animates to 6.dp, which the shadow modifier draws.
                    CryptoItem(
                        isAdded = addedList.indexOf(item) != -1,
                        date = item,
                        onClick = { onClick(item) },
                        modifier = Modifier
                            .longPressDraggableHandle(
                                onDragStarted = {
                                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                },
                                onDragStopped = {
                                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                },
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Tapping the row body reports the item, just as the trailing icon
                                // does through CryptoItem's onClick.
                                onClick(item)
                            }
                            .padding(bottom = 6.dp)
                            .shadow(elevation.value, RoundedCornerShape(crdp(10)))
                    )
                }

            }
        }
    }
}

/**
 * Same layout and drag logic as AddedCrypto, but for the popular list. Here isAdded stays at its
 * default false, so rows show icon_crypto_remove. Dragging gives a haptic tick only on each move
 * step, not when a drag starts or stops.
 */
@Composable
fun PopularCrypto(
    modifier: Modifier = Modifier,
    popularList: List<CryptoDate>,
    onListChange: (List<CryptoDate>) -> Unit,
    onClick: (CryptoDate) -> Unit
) {
    val hapticFeedback = LocalHapticFeedback.current
    val lazyListState = rememberLazyListState()
    // Same remove-then-insert move as in AddedCrypto, applied to a copy of popularList.
    val reorderableLazyListState = rememberReorderableLazyListState(lazyListState) { from, to ->
        onListChange(popularList.toMutableList().also { list ->
            list.add(to.index, list.removeAt(from.index))
        })
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.wallet_manage_popular),
            style = TextStyle(
                color = haloT5,
                fontSize = csp(12),
                fontWeight = FontWeight(500),
            )
        )
        Spacer(Modifier.height(10.dp))
        // animateContentSize animates the column's height as entries arrive from or leave for the
        // added list; this column has no content padding.
        LazyColumn(
            modifier = Modifier
                .animateContentSize()
                .heightIn(max = cdp(325))
                .fillMaxWidth()
                .clip(RoundedCornerShape(crdp(10)))
                .background(haloWhite),
            state = lazyListState,
        ) {
            // Keys are hash codes here too, so the popular list also needs distinct hashes per
            // entry.
            itemsIndexed(
                popularList,
                key = { _, data -> data.hashCode() }) { index, item ->
                ReorderableItem(
                    reorderableLazyListState,
                    key = item.hashCode(),
                    enabled = popularList.getOrNull(index) !== null
                ) { isDragging ->
                    val elevation = animateDpAsState(
                        if (isDragging) 6.dp else 0.dp,
                        label = ""
                    )
                    // Long-pressing the row starts a drag, and a plain tap reports the item to
                    // onClick.
                    CryptoItem(
                        date = item,
                        onClick = { onClick(item) },
                        modifier = Modifier
                            .longPressDraggableHandle()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onClick(item)
                            }
                            .padding(bottom = 6.dp)
                            .shadow(
                                elevation.value,
                                RoundedCornerShape(crdp(10))
                            )
                    )
                }

            }
        }
    }
}

/**
 * Draws one 65 cdp row: a round icon, the name, a line with the currency and a shortened link, and
 * a trailing icon picked by isAdded. readOnly only controls whether the row itself is tappable,
 * and the trailing icon always calls onClick.
 */
@Composable
fun CryptoItem(
    modifier: Modifier = Modifier,
    date: CryptoDate = CryptoDate(),
    isAdded: Boolean = false,
    readOnly: Boolean = false,
    onClick: () -> Unit = {}
) {
    // The modifier from the caller is applied first, so drag, tap and shadow settings set by the
    // list come before this row's own sizing and background.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 1.dp)
            .height(cdp(65))
            .background(haloWhite)
            .clip(RoundedCornerShape(crdp(10)))
            .let {
                if (!readOnly)
                    // When not readOnly, tapping the row calls onClick, as does the trailing icon.
                    it.clickable {
                        onClick()
                    }
                else it
            }.padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left group fixed at 36 cdp high, so the icon and the two text lines share one height.
        Row(
            modifier = Modifier.height(cdp(36)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box() {
                // date.icon is passed to Coil as the model, so it can be a drawable id, as in the
                // screen's list, or any model Coil loads.
                AsyncImage(
                    model = date.icon,
                    contentDescription = "",
                    modifier = Modifier
                        .size(cdp(36))
                        .clip(CircleShape)
                )

            }
            Spacer(modifier = Modifier.width(10.dp))
            // SpaceBetween with fillMaxHeight puts the name at the top and the currency line at
            // the bottom of the 36 cdp group, capped at 200 cdp wide.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(max = cdp(200)),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = date.name,
                    style = TextStyle(
                        color = haloT1,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the currency followed by the link, passed through formatWithEllipsis,
                    // in parentheses, cut to one line with an ellipsis if wider than 200 cdp.
                    Text(
                        text = date.currency + "(${(date.link).formatWithEllipsis()})",
                        modifier = Modifier.widthIn(max = cdp(200)),
                        style = TextStyle(
                            color = haloT3,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
        // The trailing icon is centred vertically across the full row height, at the far end of
        // the SpaceBetween row.
        Box(
            modifier = Modifier.fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The icon is chosen from isAdded. Tapping it also calls this item's onClick, which
            // defaults to doing nothing.
            Image(
                painter = painterResource(if (isAdded) R.drawable.icon_crypto_add else R.drawable.icon_crypto_remove),
                contentDescription = "",
                modifier = Modifier
                    .size(width = cdp(30), height = cdp(20))
                    .clip(RoundedCornerShape(crdp(12)))
                    .clickable {
                        onClick()
                    }
            )
        }
    }
}
