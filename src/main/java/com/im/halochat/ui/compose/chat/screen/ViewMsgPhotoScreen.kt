/*
 * Shows the images of chat messages in a full-screen horizontal pager, with top and bottom
 * glass-style bars that a tap on the photo shows or hides. ViewPhotoVM supplies the page list
 * (msgList), the source messages (originList), the start index and the permission flags; each page
 * maps back to its source message by cli_msg_id before save, locate, reply, forward or delete
 * runs. Consecutive pages that share a cli_msg_id and carry mixMsgContent form one mixed message,
 * and a panel shows its text and a thumbnail strip for those pages. The glass modifier draws every
 * bar either through a shared LayerBackdrop or as a gradient-rimmed fallback. The forward, reply
 * and jump helpers at the end navigate to the message first and post their event about half a
 * second later.
 */
package com.im.halochat.ui.compose.chat.screen

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.chat.viewmodel.ViewPhotoVM
import com.im.halochat.ui.compose.common.ImageViewerActionPopup
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.search.navigateSearchToMessage
import com.im.halochat.ui.compose.widget.DownloadProgressView
import com.im.halochat.ui.compose.widget.verticalScrollbar
import com.im.halochat.ui.dialog.showBottomSheetDialog
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.MsgUtils
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Screen entry point; it reads state from the view model on every recomposition, so the vm calls
 * below are not one-shot.
 */
@Composable
fun ViewMsgPhotoScreen(
    vm: ViewPhotoVM = viewModel()
) {
    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    val theme by ThemeManager.themeState.collectAsState()
    val activity = LocalContext.current as ComponentActivity
    // Called on each recomposition of this function, not only on first entry.
    vm.readInitValue(navController)
    DisposableEffect(Unit) {
        // 设置系统栏样式（透明背景）
        activity.enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
        )
        onDispose {
            // 恢复默认的系统栏样式
            activity.enableEdgeToEdge()
        }
    }
    // Shared by the top bar, the bottom bar and the mixed-message panel; a tap on any photo flips
    // it, and hiding it also collapses the panel text.
    var actionViewVisible by remember { mutableStateOf(true) }

    // An empty list pops the screen, unless ClickUtils.isFastClick() returns true, in which case
    // nothing is composed for this pass.
    if (vm.msgList.isEmpty()) {
        if(ClickUtils.isFastClick()) return@ViewMsgPhotoScreen
        navController.popBackStack()
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(theme.black)
            .navigationBarsPadding()
    ) {
        // Seeded from vm.msgIndex once, then kept in step with the pager by the effect below and
        // reported back to the vm on every recomposition.
        var currentPage by remember { mutableIntStateOf(vm.msgIndex) }
        vm.indexUpdate(currentPage)
        // The page count lambda reads msgList.size, so removing entries from the list shrinks the
        // pager.
        val pagerState = rememberPagerState(initialPage = currentPage) {
            vm.msgList.size
        }
        val backdrop = rememberLayerBackdrop()
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .layerBackdrop(backdrop)
        ) {
            val msg = vm.msgList[it]
            // A page whose message has no fileId is left blank.
            val fileId = msg.fileId ?: return@HorizontalPager
            MixPhoto(fileId, msg, deletePhoto = {
                vm.deletePhoto(fileId, msg)
            }, onClick = {
                actionViewVisible = !actionViewVisible
            })
        }
        // Inclusive index range of the mixed message under the current page, or null when that
        // page is not part of one.
        var mixStartEnd by remember { mutableStateOf<Pair<Int, Int>?>(null) }
        // Joining every cli_msg_id turns the list identity into one key, e.g. ids a, a, b give "a,
        // a, b", so the effect restarts whenever an id is added, removed or reordered.
        val idKeys = vm.msgList.joinToString { it.cli_msg_id ?: "" }
        LaunchedEffect(idKeys) {
            // 监听page变化，更新当前页和图文混合消息的范围
            snapshotFlow { pagerState.currentPage }.collectLatest { page ->
                currentPage = page
                // Only a page with mixMsgContent opens a range; its id is then searched from both
                // ends. For ids [x, m, m, m, y] with page 2 on an m, the range is 1 to 3.
                val mixMsgId = vm.msgList.getOrNull(page)
                    ?.takeIf { it.mixMsgContent != null }?.cli_msg_id
                mixStartEnd = if (mixMsgId == null) null else {
                    vm.msgList.indexOfFirst { it.cli_msg_id == mixMsgId } to
                            vm.msgList.indexOfLast { it.cli_msg_id == mixMsgId }
                }
            }
        }
        // Each deleteKey emission drops the range so the panel disappears; the idKeys effect
        // recomputes it from the current page once the ids change.
        LaunchedEffect(Unit) {
            vm.deleteKey.collectLatest { mixStartEnd = null }
        }

        mixStartEnd?.let { range ->
            val start = range.first
            val end = range.second
            // Guards against a range computed before the list shrank, since subList would throw on
            // an end index past the last element.
            if(start <= vm.msgList.size -1 && end <= vm.msgList.size - 1) {
                // subList end is exclusive, hence the +1; range 1 to 3 yields the three pages 1, 2
                // and 3.
                val subList = vm.msgList.subList(range.first, range.second + 1)
                val imageMsgList = subList.mapNotNull {
                    it.mixMsgContent?.sources?.firstOrNull()?.imageMsgContent
                }
                // The caption is taken from the last page of the group.
                val payload = vm.msgList[end].mixMsgContent?.text
                // The panel is shown only when at least one page of the group has an image source.
                if (imageMsgList.isNotEmpty()) vm.msgList.getOrNull(pagerState.currentPage)
                    ?.let { singleMsg ->
                        AnimatedVisibility(
                            visible = actionViewVisible,
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(horizontal = 16.dp)
                                .padding(bottom = 94.dp),
                            enter = slideInVertically() + expandVertically() + fadeIn(),
                            exit = slideOutVertically() + shrinkVertically() + fadeOut()
                        ) {
                            // The position inside the group is the page minus start, e.g. page 2
                            // in range 1 to 3 gives thumbnail 1.
                            MixInfoLayout(
                                modifier = Modifier,
                                pagerState.currentPage - start,
                                imageMsgList,
                                payload,
                                singleMsg,
                                actionViewVisible,
                                backdrop = backdrop,
                                onItemClick = { mixIndex ->
                                    scope.launch {
                                        // Converts a thumbnail index back to a pager page by
                                        // adding the group start.
                                        pagerState.animateScrollToPage(start + mixIndex)
                                    }
                                }
                            )
                        }
                    }
            }
        }
        AnimatedVisibility(
            visible = actionViewVisible,
            enter = slideInVertically() + expandVertically() + fadeIn(),
            exit = slideOutVertically() + shrinkVertically() + fadeOut()
        ) {
            // May be null when the pager points past the list; the timestamp is then omitted.
            val msg = vm.msgList.getOrNull(pagerState.currentPage)
            val tsText = msg?.let { DateUtils.formatMessageTime(it.created_at, true) }
            val context = LocalContext.current
            val sender = vm.msgList.getOrNull(pagerState.currentPage)
            // Starts with the session name and restarts whenever the current message changes; the
            // producer calls loadOwnerDisplayName for it.
            val name = produceState(initialValue = vm.sessionName, sender) {
                loadOwnerDisplayName(sender)
            }
            TopView(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(16.dp),
                name.value ?: "",
                tsText,
                savePhoto = if (vm.canDownLoad) {
                    {
                        // The message manager is resolved per tap for the account of
                        // HaloUtils.userId.
                        val msgManager = AccountHelper.getInstance(HaloUtils.userId).messageManager
                        // 保存当前图片
                        scope.launch {
                            saveMsgPhotoToGallery(sender, msgManager, vm, context)
                        }
                    }
                } else null,
                jumpToMsg = if (vm.canLocate) {
                    {
                        val resp = vm.msgList.getOrNull(pagerState.currentPage)
                        // msgList can hold several pages with one cli_msg_id, so the action
                        // resolves the page to its entry in originList; with no match the tap does
                        // nothing.
                        val msgItem =
                            vm.originList.firstOrNull { it.cli_msg_id == resp?.cli_msg_id }
                        if (msgItem != null) {
                            // 跳转即可
                            scope.launch {
                                jumpToMsgFromPhoto(navController, msgItem, vm)
                            }
                            Unit
                        }
                    }
                } else null,
                replyMsg = if (vm.canReply) {
                    {
                        val resp = vm.msgList.getOrNull(pagerState.currentPage)
                        val msgItem =
                            vm.originList.firstOrNull { it.cli_msg_id == resp?.cli_msg_id }
                        if (msgItem != null) {
                            scope.launch {
                                replyMsgFromPhoto(navController, msgItem, vm)
                            }
                            Unit
                        }
                    }
                } else null,
                backdrop
            )
        }
        AnimatedVisibility(
            visible = actionViewVisible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it / 2 } + expandVertically() + fadeIn(),
            exit = slideOutVertically { it / 2 } + shrinkVertically() + fadeOut()
        ) {
            // showBottomSheetDialog needs this activity; the cast throws ClassCastException if the
            // host is not an AppCompatActivity.
            val activity = LocalContext.current as AppCompatActivity
            val resp = vm.msgList.getOrNull(pagerState.currentPage)
            // With no matching source message the bottom bar is not composed at all.
            val msgItem = vm.originList.firstOrNull { it.cli_msg_id == resp?.cli_msg_id }
                ?: return@AnimatedVisibility
            BottomView(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(16.dp),
                vm.canForward, vm.canDelete, backdrop = backdrop,
                onClickForward = {
                    // 转发当前图片
                    scope.launch {
                        forwardMsgFromPhoto(navController, msgItem, vm)
                    }

                }, {
                    // Two choices when the message can be deleted for everyone, otherwise one;
                    // choice 0 deletes for me, choice 1 for everyone, and deleteMsg gets true only
                    // for choice 1.
                    val total = if (MsgUtils.isCanDeleteEveryOne(msgItem)) 2 else 1
                    showBottomSheetDialog(
                        activity,
                        itemSize = total,
                        getTitleStr = { LanguageUtils.getUiString(R.string.a_delete_msg_dialog_title) },
                        getItemText = {
                            LanguageUtils.getUiString(
                                if (it == 0) R.string.a_del_me
                                else R.string.chat_deleteMessagesForEveryone
                            )
                        },
                        getItemTextClick = {
                            vm.deleteMsg(msgItem, it == 1)
                        }, backdrop = backdrop
                    )
                })
        }

    }
}

/**
 * One pager page: the zoomable image plus a progress or success overlay driven by
 * FileTransferProgressManager for this fileId.
 */
@Composable
private fun MixPhoto(
    fileId: String,
    bean: MessageItemBean,
    deletePhoto: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    Box(Modifier.fillMaxSize()) {
        MsgImage(
            Modifier.fillMaxSize(),
            fileId,
            msg = bean,
            isZoomImage = true,
            onClick = onClick
        )
        // Set of file ids with a live transfer; empty until the first emission.
        val keys by FileTransferProgressManager.keys.collectAsStateWithLifecycle(
            emptySet()
        )

        // Keyed on fileId and derived, so the page recomposes only when this file enters or leaves
        // the set, not on every change to it.
        val inProgress by remember(fileId) {
            derivedStateOf { keys.contains(fileId) }
        }

        // Progress is collected only while a transfer is listed; otherwise, or when getProgress
        // returns null, a remembered null state stands in and no overlay shows.
        val downloadProgressState = if (inProgress) {
            FileTransferProgressManager.getProgress(
                fileId
            )?.collectAsStateWithLifecycle() ?: remember { mutableStateOf(null) }
        } else {
            remember { mutableStateOf(null) }
        }
        val cor = rememberCoroutineScope()
        // Progress runs from 0 to 100: strictly between the ends shows a tappable progress ring,
        // exactly 100 shows the success icon, and 0 or null shows nothing.
        downloadProgressState.value?.let { progress ->
            if (progress > 0f && progress < 100f) {
                DownloadProgressView(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable {
                            cor.launch {
                                // A tap on the ring runs cancelMixPhotoUpload with the page's
                                // deletePhoto callback.
                                cancelMixPhotoUpload(fileId, bean, deletePhoto)
                            }
                        },
                    progress = progress,
                    size = 32.dp.scale()
                )
            } else if (progress == 100f) {
                Image(
                    painter = painterResource(R.drawable.ic_file_download_success),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp.scale())
                        .align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * Glass look for the bars: a backdrop blur, vibrancy and lens over the shared layer when a
 * backdrop is given, otherwise a translucent fill inside a thin gradient rim.
 */
internal fun Modifier.glass(
    bgColor: Color = Color(0x80262626),
    shape: Shape = CircleShape,
    backdrop: LayerBackdrop? = null
): Modifier {
    return if (backdrop != null) {
        // The lens and blur sizes are converted to pixels for the current density; the 1dp padding
        // keeps content inside the drawn surface edge.
        drawBackdrop(
            backdrop = backdrop,
            shape = { shape },
            effects = {
                vibrancy()
                blur(4.dp.toPx())
                lens(16.dp.toPx(), 32.dp.toPx())
            },
            onDrawSurface = {
                drawRect(bgColor)
            }
        ).padding(1.dp)
    } else {
        // Without a backdrop the shape is clipped, a gradient fills it, and after 1dp padding the
        // bgColor fill covers all but a 1dp gradient rim.
        clip(shape)
            .drawBehind {
                val colors = listOf(
                    Color.White.copy(alpha = 0.4f),
                    Color.Transparent,
                    Color.White.copy(alpha = 0.2f),
                )
                // The gradient axis is stretched past the box on the long side so it runs at 45
                // degrees. For 100 by 40, mid is 60, start is (0, -30) and end is (100, 70).
                if (this.size.width > this.size.height) {
                    val mid = this.size.width - this.size.height
                    drawRect(
                        Brush.linearGradient(
                            colors,
                            start =  Offset(0f, -mid / 2),
                            end = Offset(this.size.width, mid / 2 + this.size.height)
                        )
                    )
                } else {
                    // Same for tall boxes: for 40 by 100, mid is 60, start is (-30, 0) and end is
                    // (70, 100).
                    val mid = this.size.height - this.size.width
                    drawRect(
                        Brush.linearGradient(
                            colors,
                            start =  Offset(-mid / 2, 0f),
                            end = Offset(mid / 2 + this.size.width, this.size.height)
                        )
                    )
                }
            }
            .padding(1.dp)
            .background(bgColor, shape)
    }
}

/**
 * Panel for a mixed message: its caption, which a tap expands, and a row of thumbnails once the
 * group has more than one image.
 */
@Composable
private fun MixInfoLayout(
    modifier: Modifier,
    currentIndex: Int,
    imageMsgList: List<FileSendBean>,
    payload: PayLoadBean?,
    msg: MessageItemBean,
    actionViewVisible: Boolean = true,
    backdrop: LayerBackdrop? = null,
    onItemClick: (Int) -> Unit,
) {
    Column(modifier = modifier) {
        // Writing state during composition forces the caption to collapse whenever the bars are
        // hidden, so it reopens collapsed.
        var isExpanded by remember { mutableStateOf(false) }
        if(!actionViewVisible) {
            isExpanded = false
        }
        val content = payload?.content
        if (!content.isNullOrEmpty())
            // The caption box is skipped when the text is null or empty, leaving only the
            // thumbnails.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .requiredHeightIn(max = if (isExpanded) 300.dp.scale() else Dp.Unspecified)
                    .glass(shape = RoundedCornerShape(26.dp.roundedScale()), backdrop = backdrop)
                    .clickable {
                        isExpanded = !isExpanded
                    }
                    .padding(horizontal = 15.dp, vertical = 11.dp)
            ) {
                // The scroll state is shared by the scrollbar and the scroll modifier so the bar
                // tracks the text offset.
                val scrollState = rememberScrollState()
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScrollbar(scrollState)
                        .verticalScroll(scrollState)
                        .padding(vertical = 10.dp),
                    text = content,
                    overflow = if (isExpanded) {
                        TextOverflow.Clip
                    } else {
                        TextOverflow.Ellipsis
                    },
                    maxLines = if (isExpanded) Int.MAX_VALUE else 3,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 16.sp.scale()
                    )
                )
            }
        // A single image needs no strip; the pager alone covers it.
        if (imageMsgList.size > 1)
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                state = rememberLazyListState().apply {
                    // Requested on every composition: near the start the row snaps to the first
                    // item and near the end to the last. With 5 images, indices 0 and 1 snap to
                    // item 0, 3 and 4 to item 4, and 2 requests nothing.
                    if (currentIndex <= 1)
                        requestScrollToItem(0)
                    if (currentIndex >= imageMsgList.size - 2)
                        requestScrollToItem(imageMsgList.size - 1)
                },
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The index is appended to file_id so repeats of one file still get unique keys.
                itemsIndexed(
                    imageMsgList,
                    key = { i, item -> item.file_id + i }) { i, _ ->
                    MixInfoItemContent(imageMsgList, currentIndex, onItemClick, msg).invoke(this, i)
                }
            }
    }
}

/**
 * Top bar: back button, a name and time pill, and a menu button shown only when at least one
 * action is non-null.
 */
@Composable
internal fun TopView(
    modifier: Modifier,
    name: String,
    timeStr: String? = null,
    savePhoto: (() -> Unit)?,
    jumpToMsg: (() -> Unit)?,
    replyMsg: (() -> Unit)?,
    backdrop: LayerBackdrop
) {
    var expanded by remember { mutableStateOf(false) }
    val navController = LocalNavController.current
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "back",
            modifier = Modifier
                .size(44.dp.scale())
                .clickable {
                    // Back pops the nav stack directly, leaving the system bar style to the
                    // screen's dispose step.
                    navController.popBackStack()
                }
                .glass(backdrop = backdrop)
                .padding(9.dp),
            colorFilter = ColorFilter.tint(Color.White)
        )
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .widthIn(min = 146.dp.scale())
                    .heightIn(44.dp.scale())
                    .glass(backdrop = backdrop)
                    .padding(5.dp)
                    .padding(horizontal = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = name,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                timeStr?.let {
                    Text(
                        text = it,
                        color = Color(0xFFCCCCCC),
                        fontSize = 11.sp,
                    )
                }
            }
        }
        Box(Modifier.size(44.dp.scale())) {
            // Each null callback hides its menu entry; with all three null the menu button is not
            // drawn.
            if (savePhoto != null || jumpToMsg != null || replyMsg != null) {
                Image(
                    painter = painterResource(R.drawable.ic_more_menu),
                    contentDescription = "mote",
                    modifier = Modifier
                        .size(44.dp.scale())
                        .clickable { expanded = true }
                        .glass(backdrop = backdrop)
                        .padding(3.dp),
                    colorFilter = ColorFilter.tint(Color.White)
                )
                // The popup's visibility follows expanded, which only the menu button sets and
                // only onDismiss clears.
                ImageViewerActionPopup(
                    visible = expanded,
                    onDismiss = { expanded = false },
                    onSaveToPhotos = savePhoto,
                    onShowInChat = jumpToMsg,
                    onReply = replyMsg,
                    backdrop = backdrop
                )
            }

        }
    }
}

/**
 * Bottom bar with forward on the left and delete on the right; each is drawn only when its flag is
 * true.
 */
@Composable
private fun BottomView(
    modifier: Modifier,
    canForward: Boolean,
    canDelete: Boolean,
    backdrop: LayerBackdrop? = null,
    onClickForward: () -> Unit,
    onClickDelete: () -> Unit,
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        val navController = LocalNavController.current
        val scope = rememberCoroutineScope()
        if (canForward) Image(
            painter = painterResource(R.drawable.icon_preview_forword),
            contentDescription = "forward",
            modifier = Modifier
                .size(44.dp.scale())
                .clickable(onClick = onClickForward)
                .glass(backdrop = backdrop)
                .padding(9.dp),
            colorFilter = ColorFilter.tint(Color.White)
        )
        // The weighted spacer pins delete to the right edge even when forward is hidden.
        Spacer(
            modifier = Modifier.weight(1f),
        )
        if (canDelete) Image(
            painter = painterResource(R.drawable.icon_wallet_manage_delete),
            contentDescription = "delete",
            modifier = Modifier
                .size(44.dp.scale())
                .clickable(onClick = onClickDelete)
                .glass(backdrop = backdrop)
                .padding(9.dp)
        )
    }
}

/**
 * 先回到底层
 */
private suspend fun backThenDo(
    navController: NavController,
    msg: MessageItemBean,
    session: Session,
    action: () -> Unit
) {
    // Null id or payload become empty strings because SearchMessageInfo takes them as non-null.
    val msgInfo = SearchMessageInfo(
        cli_msg_id = msg.cli_msg_id ?: "",
        chat_id = msg.chat_id,
        payload = msg.payload ?: "",
        payload_type = msg.payload_type,
        created_at = msg.created_at
    )
    // Navigates to the message in its session before the action runs.
    navigateSearchToMessage(navController, session, msgInfo, true)
    // 等待跳转流畅后地异步处理
    Handler(Looper.getMainLooper()).postDelayed({
        action()
    }, 500)
}

/**
 * Navigates to the message, then posts a forward event for it on the current account's message
 * manager.
 */
internal suspend fun forwardMsg(
    navController: NavController,
    msg: MessageItemBean,
    session: Session
) {
    backThenDo(navController, msg, session) {
        // 进入转发模式
        AccountHelper.getInstance(HaloUtils.userId).messageManager.postForwardMsgLocalEvent(msg)
    }
}

/**
 * Navigates to the message, then posts a reply event for it.
 */
internal suspend fun replyMsg(
    navController: NavController,
    msg: MessageItemBean,
    session: Session
) {
    backThenDo(navController, msg, session) {
        AccountHelper.getInstance(HaloUtils.userId).messageManager.postReplayMsgLocalEvent(msg)
    }
}

/**
 * Navigates to the message, then posts a skip event for it.
 */
internal suspend fun jumpToMsg(
    navController: NavController,
    msg: MessageItemBean,
    session: Session
) {
    backThenDo(navController, msg, session) {
        AccountHelper.getInstance(HaloUtils.userId).messageManager.postSkipMsgLocalEvent(msg)
    }
}
