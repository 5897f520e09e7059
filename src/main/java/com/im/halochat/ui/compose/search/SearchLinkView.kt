/*
 * Renders the links tab of message search in Compose, with one screen for GlobalSearchViewModel
 * and one for InChatSearchViewModel that differ only in the sender picker and in which field
 * stores the chosen sender ids. Each screen keeps only results whose text holds a URL, sorts them
 * newest first and shows sender and date filter chips; every filter change goes through
 * onLinkFilterChanged. Each screen also asks for the next page with searchLinks as the list nears
 * its end. Each result passes through SearchLinkItemContent, which loads the chat session and
 * hands it to SearchLinkRow to draw the card. Taps on a URL go to openSearchLinkUrl, which sends
 * store links, in-app chat links, docs pages and other web links to different handlers.
 */
package com.im.halochat.ui.compose.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.im.halochat.R
import com.im.halochat.cache.SessionCache
import com.im.halochat.cache.LinkCardCache
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewParser
import com.im.halochat.ui.compose.chat.chatWidgets.msg.ShareCardData
import com.im.halochat.ui.compose.chat.dialog.DateRangePickerDialog
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.FromSelectDialogScreen
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.repository.DeepLinkRepository
import com.im.halochat.ui.compose.search.dialog.InChatFromSelectDialog
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import com.im.halochat.ui.compose.search.widget.EmptySearchMessageView
import com.im.halochat.ui.compose.search.widget.FilterButton
import com.im.halochat.ui.compose.search.widget.SelectedFilterChip
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.LinkRouterUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.UserUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Global variant: rows get isGlobal true by default, so a row may show the group name after its
 * sender, and chosen senders are stored in linkChatIdList.
 */
@Composable
fun SearchLinkView(
    vm: GlobalSearchViewModel,
    isGlobal: Boolean = true,
    listState: LazyListState = rememberLazyListState()
) {
    // Handed to every row so that URL taps and jumps to chat can navigate.
    val nav = LocalNavController.current
    val scope = rememberCoroutineScope()
    // Read once per composition; the first LaunchedEffect is keyed on it, so a new key starts a
    // fresh search.
    val searchKey = vm.searchKey
    // Filtering with the same urlsInText the rows use keeps results without a URL out of the list,
    // so none ends up as a bare divider. Sorting by created_at puts a message at 300 before one at
    // 200, and both steps run again on every recomposition.
    val items = vm.linkResults.filter { bean ->
        urlsInText(bean.textMsgBean?.content.orEmpty()).isNotEmpty()
    }.sortedByDescending { it.created_at }
    // Dialog flags live in remember, so they survive recomposition but are reset if the composable
    // leaves the composition.
    var showDateDialog by remember { mutableStateOf(false) }
    var showFromDialog by remember { mutableStateOf(false) }
    if (showDateDialog) {
        // onConfirm stores each date as epoch millis or null; the date chip needs both ends, so a
        // null end alone shows the plain date button again.
        DateRangePickerDialog(
            onDismiss = { showDateDialog = false },
            onConfirm = { start, end ->
                showDateDialog = false
                vm.linkStartDate = start?.time
                vm.linkEndDate = end?.time
                vm.onLinkFilterChanged()
            },
            initialStartDate = vm.linkStartDate?.let { Date(it) },
            initialEndDate = vm.linkEndDate?.let { Date(it) }
        )
    }
    // The picked members are stored twice: as search user beans, which the chip draws from, and as
    // ids in linkChatIdList, which the search filters on.
    if (showFromDialog) {
        FromSelectDialogScreen(
            title = LanguageUtils.getUiString(R.string.filter_from),
            onDismiss = { showFromDialog = false },
            onMembersSelected = { list ->
                showFromDialog = false
                vm.linkSelectedUsers.clear()
                vm.linkSelectedUsers.addAll(list.map { it.toSearchUserInfoBean() })
                vm.linkChatIdList = list.map { it.userId }.toMutableList()
                vm.onLinkFilterChanged()
            }
        )
    }
    // Runs once on first composition and again whenever searchKey changes. It passes true, unlike
    // the paging call below.
    LaunchedEffect(searchKey) { vm.searchLinks(true) }
    // Keying on size, hasMore and loading restarts the flow after every page or state change, so
    // the near-end test is checked again even when the scroll position has not moved. This keeps
    // loading pages while the list is still too short to scroll. Example: with 20 items, a last
    // visible index of 18 gives 18 >= 18 and loads more, while index 17 does not.
    LaunchedEffect(listState, vm.linkResults.size, vm.linkHasMore, vm.linkLoading, searchKey) {
        // true once the last visible item is within two items of the end of the list
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            // With nothing visible the index falls back to 0; the total > 0 guard stops an empty
            // list from counting as near the end.
            val lastIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = layoutInfo.totalItemsCount
            total > 0 && lastIndex >= total - 2
        }
            .distinctUntilChanged()
            .collect { near ->
                if (near && vm.linkHasMore && !vm.linkLoading) vm.searchLinks()
            }
    }
    // The sender flag comes from linkSelectedUsers here, but from linkFromUserIds in the in-chat
    // variant.
    val emptyTip = linkTabEmptyMessage(
        searchKey,
        vm.linkSelectedUsers.isNotEmpty(),
        vm.linkStartDate != null && vm.linkEndDate != null
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTheme.current.halo_bg_secondary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
            horizontalArrangement = Arrangement.spacedBy(scale(12.dp)),
            verticalAlignment = Alignment.Top
        ) {
            // The chip shows the first chosen sender and a count of the others: three chosen give
            // 2, one gives 0. Tapping it clears the whole sender filter, not just that person.
            if (vm.linkSelectedUsers.isNotEmpty()) {
                val first = vm.linkSelectedUsers.first()
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = {
                        vm.linkSelectedUsers.clear()
                        vm.linkChatIdList = null
                        vm.onLinkFilterChanged()
                    },
                    avatar = first.avatar,
                    avatarColor = first.avatar_color,
                    name = first.name,
                    state = first.state,
                    count = if (vm.linkSelectedUsers.size > 1) vm.linkSelectedUsers.size - 1 else 0
                )
            } else {
                FilterButton(LanguageUtils.getUiString(R.string.filter_from)) { showFromDialog = true }
            }
            // The pattern prints year, month and day without leading zeros, and the two dates are
            // joined by a hyphen. The !! reads rely on the null check just above.
            if (vm.linkStartDate != null && vm.linkEndDate != null) {
                val sdf = SimpleDateFormat("yyyy.M.d", DateUtils.getAppLocale())
                val label = "${sdf.format(Date(vm.linkStartDate!!))}-${sdf.format(Date(vm.linkEndDate!!))}"
                SelectedFilterChip(label, onClick = {
                    vm.linkStartDate = null
                    vm.linkEndDate = null
                    vm.onLinkFilterChanged()
                })
            } else {
                FilterButton(LanguageUtils.getUiString(R.string.a_date)) { showDateDialog = true }
            }
        }
        // The empty message appears only when nothing is loading, so during the first load an
        // empty list shows instead of the message.
        if (items.isEmpty() && !vm.linkLoading) {
            EmptySearchMessageView(emptyTip)
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = scale(16.dp))
                    .background(Color.White, RoundedCornerShape(scale(16.dp))),
                state = listState
            ) {
                // Rows are keyed by cli_msg_id, then message_id, so a row keeps its state when
                // pages are added.
                items(items.size, key = { items[it].cli_msg_id ?: items[it].message_id ?: "" }) { index ->
                    SearchLinkItemContent(items[index], searchKey, isGlobal, nav, scope, items)
                }
                // The footer shows only while a further page loads; the first load, with no
                // results yet, gets no footer.
                if (vm.linkLoading && vm.linkResults.isNotEmpty()) {
                    item { LoadingMoreItem() }
                }
            }
        }
    }
}

/**
 * In-chat variant: the sender picker lists vm.fromCandidates, chosen ids go to linkFromUserIds,
 * and isGlobal defaults to false, so rows never show a group name.
 */
@Composable
fun SearchLinkView(
    vm: InChatSearchViewModel,
    isGlobal: Boolean = false,
    listState: LazyListState = rememberLazyListState()
) {
    val nav = LocalNavController.current
    val scope = rememberCoroutineScope()
    val searchKey = vm.searchKey
    val items = vm.linkResults.filter { bean ->
        urlsInText(bean.textMsgBean?.content.orEmpty()).isNotEmpty()
    }.sortedByDescending { it.created_at }
    var showDateDialog by remember { mutableStateOf(false) }
    var showFromDialog by remember { mutableStateOf(false) }
    if (showDateDialog) {
        DateRangePickerDialog(
            onDismiss = { showDateDialog = false },
            onConfirm = { start, end ->
                showDateDialog = false
                vm.linkStartDate = start?.time
                vm.linkEndDate = end?.time
                vm.onLinkFilterChanged()
            },
            initialStartDate = vm.linkStartDate?.let { Date(it) },
            initialEndDate = vm.linkEndDate?.let { Date(it) }
        )
    }
    if (showFromDialog) {
        // Candidates are copied with toList, so the dialog gets its own list rather than the view
        // model's.
        InChatFromSelectDialog(
            members = vm.fromCandidates.toList(),
            onDismiss = { showFromDialog = false },
            onMembersSelected = { list ->
                showFromDialog = false
                vm.linkSelectedUsers.clear()
                vm.linkSelectedUsers.addAll(list.map { it.toSearchUserInfoBean() })
                vm.linkFromUserIds = list.map { it.userId }.toMutableList()
                vm.onLinkFilterChanged()
            }
        )
    }
    LaunchedEffect(searchKey) { vm.searchLinks(true) }
    LaunchedEffect(listState, vm.linkResults.size, vm.linkHasMore, vm.linkLoading, searchKey) {
        // true once the last visible item is within two items of the end of the list
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = layoutInfo.totalItemsCount
            total > 0 && lastIndex >= total - 2
        }
            .distinctUntilChanged()
            .collect { near ->
                if (near && vm.linkHasMore && !vm.linkLoading) vm.searchLinks()
            }
    }
    // The sender test reads linkFromUserIds, which is null once the chip is cleared and empty if
    // nobody was picked; either counts as no sender filter.
    val emptyTip = linkTabEmptyMessage(
        searchKey,
        !vm.linkFromUserIds.isNullOrEmpty(),
        vm.linkStartDate != null && vm.linkEndDate != null
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTheme.current.halo_bg_secondary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
            horizontalArrangement = Arrangement.spacedBy(scale(12.dp)),
            verticalAlignment = Alignment.Top
        ) {
            // Clearing sets linkFromUserIds to null, unlike the global variant, which nulls
            // linkChatIdList.
            if (vm.linkSelectedUsers.isNotEmpty()) {
                val first = vm.linkSelectedUsers.first()
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = {
                        vm.linkSelectedUsers.clear()
                        vm.linkFromUserIds = null
                        vm.onLinkFilterChanged()
                    },
                    avatar = first.avatar,
                    avatarColor = first.avatar_color,
                    name = first.name,
                    state = first.state,
                    count = if (vm.linkSelectedUsers.size > 1) vm.linkSelectedUsers.size - 1 else 0
                )
            } else {
                FilterButton(LanguageUtils.getUiString(R.string.filter_from)) { showFromDialog = true }
            }
            if (vm.linkStartDate != null && vm.linkEndDate != null) {
                val sdf = SimpleDateFormat("yyyy.M.d", DateUtils.getAppLocale())
                val label = "${sdf.format(Date(vm.linkStartDate!!))}-${sdf.format(Date(vm.linkEndDate!!))}"
                SelectedFilterChip(label, onClick = {
                    vm.linkStartDate = null
                    vm.linkEndDate = null
                    vm.onLinkFilterChanged()
                })
            } else {
                FilterButton(LanguageUtils.getUiString(R.string.a_date)) { showDateDialog = true }
            }
        }
        if (items.isEmpty() && !vm.linkLoading) {
            EmptySearchMessageView(emptyTip)
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = scale(16.dp))
                    .background(Color.White, RoundedCornerShape(scale(16.dp))),
                state = listState
            ) {
                items(items.size, key = { items[it].cli_msg_id ?: items[it].message_id ?: "" }) { index ->
                    SearchLinkItemContent(items[index], searchKey, isGlobal, nav, scope, items)
                }
                if (vm.linkLoading && vm.linkResults.isNotEmpty()) {
                    item { LoadingMoreItem() }
                }
            }
        }
    }
}

/**
 * The generic "no links" text shows only when the key is blank (spaces count as blank) and no
 * filter is set; any search term or filter gives the no-results text.
 */
private fun linkTabEmptyMessage(
    searchKey: String,
    hasUserFilter: Boolean,
    hasDateFilter: Boolean
): String {
    if (searchKey.isBlank() && !hasUserFilter && !hasDateFilter) {
        return LanguageUtils.getUiStringCommon(R.string.search_links_empty)
    }
    return LanguageUtils.getUiStringCommon(R.string.filter_noResults)
}

internal fun urlsInText(text: String, maxCount: Int = 3): List<String> {
    val list = mutableListOf<String>()
    UrlParser.parsePart(text) { part, isUrl, _ ->
        if (!isUrl || list.size >= maxCount) return@parsePart
        list.add(if (part.startsWith("http://", true) || part.startsWith("https://", true)) part else "https://$part")
    }
    return list
}

/**
 * Keeps both ends of a long URL. With maxLen 46, part is (46 - 3) / 2 = 21, so the result is the
 * first 21 chars, "..." and the last 22 chars: 46 in total. URLs of 46 chars or fewer come back
 * unchanged.
 */
private fun middleEllipsizeUrl(url: String, maxLen: Int = 46): String {
    if (url.length <= maxLen) return url
    val part = (maxLen - 3) / 2
    return url.take(part) + "..." + url.takeLast(maxLen - 3 - part)
}

private fun openSearchLinkUrl(context: Context, navController: NavController, url: String) {
    try {
        if (LinkRouterUtils.handleStoreLink(context, url)) return
        val uri = Uri.parse(url)
        if (UrlParser.isChat(url) || UrlParser.isUserOrGroup(url) || url.startsWith("halochat://", true)) {
            DeepLinkRepository.notifyChatUpdated(uri)
        } else if (UrlParser.isDocsUrl(url)) {
            // The page label is the URL's host, or the whole URL when the parsed Uri has none.
            val dappInfo = FloatWebManager.makeDappInfo(url, uri.host ?: url)
            navController.pushWithObjects(Destinations.WebScreen.route, mapOf("dappInfo" to dappInfo))
        } else {
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an
            // Activity. If no app handles the URI, startActivity throws and the catch below
            // ignores it.
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }
    } catch (_: Exception) {
    }
}

/**
 * One row of the link results: the message's link card, opening the chat at the message when
 * tapped, with a divider under every row but the last of linkList. A message without a URL draws
 * no row.
 */
@Composable
fun SearchLinkItemContent(
    item: MessageItemBean,
    searchKey: String,
    isGlobal: Boolean,
    navController: NavController,
    scope: CoroutineScope,
    linkList: List<MessageItemBean>,
) {
    // Starts from the cached session, so the row draws at once, and loads it again whenever
    // chat_id changes.
    val sessionState = produceState(SessionCache.get(item.chat_id), item.chat_id) {
        loadGlobalSession(item)
    }
    val content = item.textMsgBean?.content.orEmpty()
    // The URLs are worked out again from the message text, with the same cap of three used when
    // the screen filtered the list.
    val urls = urlsInText(content)
    if (urls.isNotEmpty()) {
        SearchLinkRow(
            item = item,
            session = sessionState.value,
            text = content,
            urls = urls,
            searchKey = searchKey,
            isGlobal = isGlobal,
            navController = navController,
            onJumpToChat = GlobalNavigateClick(scope, navController, item, isGlobal, sessionState),
        )
    }
    // The test compares by reference, so only the exact object at the end of linkList skips the
    // divider. The 66 inset lines the divider up with the text column.
    if (linkList.lastOrNull() !== item) {
        HorizontalDivider(
            modifier = Modifier.padding(start = 66.dp.scale()),
            color = LocalTheme.current.halo_bg_secondary,
        )
    }
}

/**
 * Draws one link card: the first URL gives the title and icon, the text block opens that URL, each
 * listed URL opens itself, and the chat icon calls onJumpToChat.
 */
@Composable
fun SearchLinkRow(
    item: MessageItemBean,
    session: Session?,
    text: String,
    urls: List<String>,
    searchKey: String,
    isGlobal: Boolean,
    navController: NavController,
    onJumpToChat: () -> Unit
) {
    val context = LocalContext.current
    // urls must be non-empty, or first() throws; SearchLinkItemContent only calls with a non-empty
    // list.
    val primaryUrl = urls.first()
    // Starts from the cached card so a known link draws at once, then replaces it with the async
    // preview. It is keyed on primaryUrl alone, so a change of chat_id alone does not fetch again.
    val cardData by produceState<ShareCardData?>(
        initialValue = LinkCardCache.get(primaryUrl, item.chat_id ?: ""),
        key1 = primaryUrl
    ) {
        value = LinkPreviewParser.getLinkPreviewAsync(
            primaryUrl,
            UrlParser.isDocsUrl(primaryUrl),
            item.chat_id ?: ""
        )
    }
    // Falls back to the whole URL when parsing fails or the URI has no host, so host is never
    // null.
    val host = runCatching { Uri.parse(primaryUrl).host ?: primaryUrl }.getOrDefault(primaryUrl)
    // Null until the sender loads, or for good when owner_id is null or empty; until then no
    // sender line is drawn.
    val senderInfo by produceState<UserInfo?>(initialValue = null, item.owner_id) {
        if (!item.owner_id.isNullOrEmpty()) value = UserUtils.getUserInfo(item.owner_id!!)
    }
    // The group suffix needs all of these: a global search, a group session with a name, and a
    // loaded sender, because it is drawn after the sender's name.
    val showGroupName = isGlobal && session != null && SessionUtils.isGroup(session) &&
        !session.name.isNullOrBlank() &&
        senderInfo != null
    // Card types 1 and 4 take card.title and every other type takes card.name. A blank result
    // falls back to the host, and to primaryUrl if the host is empty. With no card yet, the title
    // is just the host.
    val title = cardData?.let { card ->
        if (card.type == 1 || card.type == 4) card.title else card.name
    }.orEmpty().ifBlank { host.ifEmpty { primaryUrl } }
    // Cards of type 2 and 3 prefer their avatar; otherwise the page icon, falling back to a favicon lookup
    val icon = cardData?.let { card -> if (card.type == 2 || card.type == 3) card.avatar else null }
        ?: (cardData?.icon ?: cardData?.img).takeUnless { it.isNullOrBlank() }
        ?: "https://www.google.com/s2/favicons?sz=64&domain=${Uri.encode(host)}"
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.padding(start = 14.dp))
            // The circle background shows while the icon loads. A failed load draws ic_unname_link
            // instead.
            Box(
                modifier = Modifier
                    .size(scale(40.dp))
                    .clip(CircleShape)
                    .background(LocalTheme.current.halo_bg_secondary),
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    model = ImageRequest.Builder(context).data(icon).crossfade(true).build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    error = painterResource(R.drawable.ic_unname_link),
                    contentScale = ContentScale.Crop
                )
            }
            // weight(1f) lets the text column take the width left after the icon and the spacer.
            Column(modifier = Modifier.padding(start = 12.dp, end = 8.dp).weight(1f)) {
                // Tapping the title or message text opens the first URL, the same one that gave
                // the card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickAnimCell { openSearchLinkUrl(context, navController, primaryUrl) }
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Title and message text both get searchKey highlighted, so a match in the
                        // page title stands out too.
                        Text(
                            text = Tools.buildHighlightedText(title, searchKey),
                            modifier = Modifier.weight(1f),
                            color = LocalTheme.current.fontColor,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.W600,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // The time is shown as DateUtils.formatSearchFileListTime formats
                        // created_at.
                        Text(
                            text = DateUtils.formatSearchFileListTime(item.created_at),
                            color = LocalTheme.current.fontT4,
                            fontSize = scale(11.sp)
                        )
                    }
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = Tools.buildHighlightedText(text, searchKey),
                        color = LocalTheme.current.fontT3,
                        fontSize = scale(12.sp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Spacer(Modifier.height(4.dp))
                // Lists up to three URLs. Each is first shortened to 46 chars by
                // middleEllipsizeUrl; MiddleEllipsis then trims it further when the line is
                // narrower. Each line opens its own URL.
                urls.forEach { link ->
                    Text(
                        text = Tools.buildHighlightedText(middleEllipsizeUrl(link), searchKey),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickAnimCell { openSearchLinkUrl(context, navController, link) },
                        color = LocalTheme.current.primary,
                        fontSize = scale(12.sp),
                        overflow = TextOverflow.MiddleEllipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // The 66 start inset sits under the text column: 14 for the spacer, 40 for the icon and 12
        // for the column's padding.
        Row(
            modifier = Modifier.padding(start = 66.dp, top = 6.dp, end = 8.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f).widthIn(min = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(scale(4.dp))
            ) {
                // The sender's name keeps fill = false, so it takes only the width it needs and
                // leaves room for the group suffix.
                senderInfo?.let { info ->
                    HaloImageView(
                        source = ImageSource.Avatar(
                            avatar = info.avatar.orEmpty(),
                            avatarColor = info.avatar_color.orEmpty(),
                            name = UserUtils.getDisPlayName(info),
                            state = info.state
                        ),
                        modifier = Modifier.size(scale(16.dp))
                    )
                    Text(
                        text = Tools.buildHighlightedText(UserUtils.getDisPlayName(info), searchKey),
                        modifier = Modifier.weight(1f, fill = false),
                        color = LocalTheme.current.fontT4,
                        fontSize = scale(11.sp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // session!! relies on showGroupName, which is true only when session is not
                    // null.
                    if (showGroupName) {
                        Text(text = ">", color = LocalTheme.current.fontT4, fontSize = scale(11.sp))
                        HaloImageView(
                            source = ImageSource.Avatar(
                                avatar = session!!.avatar.orEmpty(),
                                avatarColor = session.avatar_color.orEmpty(),
                                name = session.name,
                                state = session.user_info?.state
                            ),
                            modifier = Modifier.size(scale(16.dp))
                        )
                        Text(
                            text = Tools.buildHighlightedText(session.name.orEmpty(), searchKey),
                            modifier = Modifier.weight(1f, fill = false),
                            color = LocalTheme.current.fontT4,
                            fontSize = scale(11.sp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            // The chat icon is the only way to reach the chat from this row; what it does is up to
            // the onJumpToChat handler passed in.
            Image(
                painter = painterResource(id = R.drawable.ic_show_chat),
                contentDescription = null,
                modifier = Modifier.padding(end = 6.dp).size(scale(20.dp)).clickAnimCell { onJumpToChat() }
            )
        }
    }
}
