/*
 * Renders the message-search panel of an in-chat search: a row of sender and date filter chips,
 * then either an empty-state placeholder or a paged list of matching messages. SearchMessageView
 * reads filters and results from InChatSearchViewModel and writes them back. Every filter change,
 * whether from a dialog confirm or from clearing a chip, first sets the view model's fields and
 * then calls onMsgFilterChanged. Dialog visibility lives in rememberSaveable flags, so an open
 * dialog survives recreation. FilterButton and SelectedFilterChip share a press-to-shrink effect
 * driven by collecting press interactions from a remembered MutableInteractionSource.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.cache.SessionCache
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.search.LoadingMoreItem
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.chat.dialog.DateRangePickerDialog
import com.im.halochat.ui.compose.compositionLocal.LocalHaloTextStyle
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.colorHexToColor
import com.im.halochat.ui.compose.ext.conditional
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.search.dialog.InChatFromSelectDialog
import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SearchMessageView(
    vm: InChatSearchViewModel,
    isGlobal: Boolean = false,
    listState: LazyListState = rememberLazyListState(),
) {
    // Captured by the remembered list-content lambda below and used as one of its remember keys,
    // so a new search key rebuilds that lambda rather than leaving it stale.
    val searchKey = vm.searchKey

    /**
     * 日期筛选弹窗是否可见，默认 false
     */
    var showDatePicker by rememberSaveable { mutableStateOf(false) }

    /**
     * 来自筛选弹窗是否可见，默认 false
     */
    var showFromSheet by rememberSaveable { mutableStateOf(false) }

    if (showDatePicker) {
        // Seeds the picker with the current filter; a null millis value becomes a null initial
        // date, leaving the picker unselected.
        val initialStart = vm.msgStartDate?.let { Date(it) }
        val initialEnd = vm.msgEndDate?.let { Date(it) }
        // Confirm writes both bounds before calling onMsgFilterChanged, so the view model sees a
        // complete range when it re-queries.
        DateRangePickerDialog(
            onDismiss = { showDatePicker = false },
            onConfirm = { start: Date, end: Date ->
                vm.msgStartDate = start.time
                vm.msgEndDate = end.time
                vm.onMsgFilterChanged()
                showDatePicker = false
            },
            initialStartDate = initialStart,
            initialEndDate = initialEnd,
        )
    }
    if (showFromSheet) {
        // Selection replaces the display list msgSelectedUsers and the id list msgFromUserIds
        // together so the two stay in step, then notifies the view model and closes the sheet.
        InChatFromSelectDialog(
            vm.fromCandidates.toList(),
            onDismiss = { showFromSheet = false },
            onMembersSelected = { list: List<GroupMemberInfo> ->
                vm.msgSelectedUsers.clear()
                vm.msgSelectedUsers.addAll(list.map { it.toSearchUserInfoBean() })
                vm.msgFromUserIds = list.map { it.userId }
                vm.onMsgFilterChanged()
                showFromSheet = false
            },
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(localTheme.current.halo_bg_secondary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // From / Date 筛选 chip -----------------------------------------------
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
            horizontalArrangement = Arrangement.spacedBy(12.dp.scale()),
            verticalAlignment = Alignment.Top
        ) {
            // With users selected, the chip shows the first user's avatar and counts the rest;
            // e.g. 3 selected gives count 2, while 1 selected gives 0 and hides the extra label.
            if (vm.msgSelectedUsers.isNotEmpty()) {
                val first = vm.msgSelectedUsers.first()
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = remember(vm) {
                        {
                            vm.msgSelectedUsers.clear()
                            vm.msgFromUserIds = null
                            vm.onMsgFilterChanged()
                        }
                    },
                    avatar = first.avatar,
                    avatarColor = first.avatar_color,
                    name = first.name,
                    state = first.state,
                    count = if (vm.msgSelectedUsers.size > 1) vm.msgSelectedUsers.size - 1 else 0
                )
            } else {
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = { showFromSheet = true }
                )
            }
            // The date chip appears only when both bounds are set; a half-set range still shows
            // the plain Date button.
            if (vm.msgStartDate != null && vm.msgEndDate != null) {
                // Fixed English month abbreviations, a two-digit day and a four-digit year; the
                // two dates are joined by a hyphen with no spaces.
                val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
                // The properties are read again with !! because they are mutable view model
                // properties, which Kotlin does not smart-cast after the null check above.
                val sd = sdf.format(Date(vm.msgStartDate!!))
                val ed = sdf.format(Date(vm.msgEndDate!!))
                SelectedFilterChip(
                    text = "$sd-$ed",
                    onClick = remember(vm) {
                        {
                            // Clearing drops both bounds so the condition above becomes false and
                            // the Date button returns.
                            vm.msgStartDate = null
                            vm.msgEndDate = null
                            vm.onMsgFilterChanged()
                        }
                    }
                )
            } else {
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.a_date),
                    onClick = { showDatePicker = true }
                )
            }
        }

        // --- 搜索结果 ---
        if (vm.messages.isEmpty()) {
            // hasSearched separates "searched, nothing found" from "not searched yet", which share
            // an empty list but need different hints.
            val placeholder = if (vm.hasSearched)
                LanguageUtils.getUiString(R.string.filter_noResults)
            else
                LanguageUtils.getUiString(R.string.search_messages_empty_hint)
            EmptySearchMessageView(placeholder)
        } else {
            // derivedStateOf re-reads layout info on every scroll but only notifies readers when
            // the boolean flips; e.g. with 50 items, last visible index 45 gives true (45 >= 45)
            // and index 44 gives false.
            val shouldLoadMore = remember {
                derivedStateOf {
                    val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    if (lastVisibleItem == null) {
                        false
                    } else {
                        // 判断最后一条可见项的索引是否大于等于 (总数 - 5)
                        lastVisibleItem.index >= listState.layoutInfo.totalItemsCount - 5
                    }
                }
            }

            // Keyed on messages.size as well as the flag, so when a page arrives while the user is
            // still near the end, the effect restarts and asks for the next page; if neither key
            // changes it does not call again.
            LaunchedEffect(shouldLoadMore.value, vm.messages.size) {
                if (shouldLoadMore.value) {
                    vm.loadMoreMessages()
                }
            }
            // The lambda reads vm.messages, msgHasMore and isLoadingMore when LazyColumn runs it,
            // not when it is remembered, so those values stay current without being keys.
            val listContent: LazyListScope.() -> Unit = remember(vm, searchKey, isGlobal) {
                {
                    val messages = vm.messages
                    // With key = null, items are identified by position, so per-item state such as
                    // the produced session follows the index when the list changes.
                    items(count = messages.size, key = null) { index ->
                        val item = messages[index]
                        // Starts from whatever SessionCache holds for the chat id, then runs
                        // loadSessionForSearchItem in the producer scope, which may replace it; it
                        // restarts if the item's chat_id changes.
                        val session by produceState(SessionCache.get(item.chat_id), item.chat_id) {
                            loadSessionForSearchItem(item)
                        }
                        MessageSearchItem(
                            session,
                            message = item,
                            searchKey = searchKey,
                            index = index,
                            lastIndex = vm.messages.size - 1,
                            rowStyle = MessageSearchRowStyle.InChat,
                            fromCandidates = vm.fromCandidates,
                            isGlobal = isGlobal
                        )
                    }
                    // The loading footer counts as an extra item in totalItemsCount, shifting the
                    // five-from-end threshold by one while it shows.
                    if (vm.msgHasMore && vm.isLoadingMore) {
                        item {
                            LoadingMoreItem()
                        }
                    }
                }
            }
            // Padding comes before background, so the white rounded card is inset 16dp from the
            // panel edges instead of filling them.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp.scale())
                    .background(
                        Color.White,
                        RoundedCornerShape(16.dp.scale())
                    ),
                state = listState,
                content = listContent
            )
        }
    }
}

/**
 * Unselected filter button that opens a picker; while pressed it scales to 0.96 over 120 ms and
 * springs back on release.
 */
@Composable
fun FilterButton(text: String, onClick: () -> Unit) {
    var pressed by remember { mutableStateOf(false) }
    val animatedScale by animateFloatAsState(
        targetValue = if (pressed) 0.96f else 1f,
        animationSpec = tween(durationMillis = 120)
    )
    val interactionSource = remember { MutableInteractionSource() }
    // Colors are picked by comparing the label with the localized relevant and recent mode
    // strings: those exact labels get the fixed orange pair, and any other text gets the theme
    // title color on white.
    val (textColor, bgColor) = when (text) {
        LanguageUtils.getUiString(R.string.filter_model_relevant),
        LanguageUtils.getUiString(R.string.filter_model_recent) -> {
            colorHexToColor("#FF6724") to colorHexToColor("#FFE8DE")
        }

        else -> {
            localTheme.current.halo_color_title_primary to Color.White
        }
    }
    // indication = null removes the ripple, leaving the scale as the only press feedback;
    // graphicsLayer scales drawing only, so layout size and touch area stay at full size.
    Box(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .graphicsLayer {
                scaleX = animatedScale
                scaleY = animatedScale
            }
            .height(32.dp.scale())
            .background(
                color = bgColor,
                shape = RoundedCornerShape(6.dp.scale())
            )
            .padding(horizontal = 8.dp.scale()),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp.scale())
        ) {
            Text(
                text = text,
                style = LocalHaloTextStyle.current.size12.medius,
                color = textColor
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = textColor,
                modifier = Modifier.size(12.dp.scale())
            )
        }
        // Runs once per remembered source and keeps collecting: Press sets pressed, Release or
        // Cancel clears it, and other interaction types are ignored.
        LaunchedEffect(interactionSource) {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> pressed = true

                    is PressInteraction.Release,
                    is PressInteraction.Cancel -> pressed = false
                }
            }
        }
    }
}

/**
 * Active filter chip with a clickable body and a separate close box, both calling the same
 * onClick; the optional avatar fields and count only affect the body's content.
 */
@Composable
fun SelectedFilterChip(
    text: String,
    onClick: () -> Unit,
    avatar: String? = null,
    avatarColor: String? = null,
    name: String? = null,
    state: Int? = null,
    count: Int = 0
) {
    var pressed by remember { mutableStateOf(false) }
    val animatedScale by animateFloatAsState(
        targetValue = if (pressed) 0.96f else 1f,
        animationSpec = tween(durationMillis = 120)
    )
    val interactionSource = remember { MutableInteractionSource() }
    // Spacing between the close box and the chip edge.
    val size2 = 2.dp.scale()
    Row(
        modifier = Modifier
            .background(
                color = localTheme.current.halo_color_blue_bg_primary,
                shape = RoundedCornerShape(6.dp.scale())
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
                .graphicsLayer {
                    scaleX = animatedScale
                    scaleY = animatedScale
                }
                .background(
                    color = localTheme.current.halo_color_blue_bg_primary,
                    shape = RoundedCornerShape(6.dp.scale())
                )
                .padding(horizontal = 4.dp.scale()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp.scale())
        ) {
            // The avatar shows only for a non-empty value; a null color or name falls back to an
            // empty string for the image source.
            if (!avatar.isNullOrEmpty()) {
                HaloImageView(
                    source = ImageSource.Avatar(
                        avatar = avatar,
                        avatarColor = avatarColor ?: "",
                        name = name ?: "",
                        state = state
                    ),
                    modifier = Modifier
                        .size(18.dp)
                        .clip(CircleShape)
                )
            }
            Text(
                text = text,
                style = LocalHaloTextStyle.current.size12.medius,
                color = localTheme.current.halo_color_blue_text,
            )
            // The extra-count label shows only for positive counts, so the default 0 hides it.
            if (count > 0) {
                Text(
                    text = "${LanguageUtils.getUiString(R.string.message_key_common_plus)} $count",
                    style = LocalHaloTextStyle.current.size10.regular,
                    color = localTheme.current.halo_color_blue_text_secondary,
                )
            }
        }
        // The close box has its own clickable with the default indication and does not use
        // interactionSource, so tapping it ripples but does not drive the scale effect.
        Box(
            modifier = Modifier
                .conditional(size2 > 0.dp) { padding(size2) }
                .clickable(onClick = onClick)
                .background(
                    color = localTheme.current.halo_color_blue_bg_primary,
                    shape = RoundedCornerShape(2.dp.scale())
                )
        ) {
            Icon(
                painter = painterResource(R.drawable.halo_icon_close_primary),
                contentDescription = null,
                tint = localTheme.current.halo_color_blue_text_secondary,
                modifier = Modifier
                    .padding(5.dp)
                    .size(8.dp.scale())
            )
        }
        // Only the body row's presses reach this collector, so the scale animation applies to the
        // body alone.
        LaunchedEffect(interactionSource) {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> {
                        pressed = true
                    }

                    is PressInteraction.Release,
                    is PressInteraction.Cancel -> {
                        pressed = false
                    }
                }
            }
        }
    }
}

/**
 * Centered icon and hint text for an empty result list, placed partway down the available height
 * rather than vertically centered.
 */
@Composable
fun EmptySearchMessageView(text: String = "") {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Pushes content down by 14% of the available height; e.g. 600dp of height gives an 84dp
        // spacer above the icon.
        val scaledHeight = maxHeight * .14f
        Column(
            modifier = Modifier.align(Alignment.TopCenter),
            verticalArrangement = Arrangement.spacedBy(10.dp.scale()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(scaledHeight))
            Icon(
                painter = painterResource(R.drawable.search_message_empty_icon),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(120.dp.scale())
            )
            Text(
                text = text,
                color = localTheme.current.halo_color_gray_text,
                style = LocalHaloTextStyle.current.size14.regular,
                textAlign = TextAlign.Center
            )
        }
    }
}
