/*
 * Shows a read-only chat history screen. On first composition the view model reads its starting
 * values from the navigation controller and is given a callback that pops the back stack. Once a
 * session bean exists, a lazy list shows nine skeleton rows while loading. After that it shows
 * each history message through the shared Message composable, with every editing action stubbed
 * out. Taps on media, file and nested-history messages go to the photo viewer, the view model's
 * file opener, or another instance of this screen. A snapshot flow over the scroll position picks
 * a date label, shown as a floating pill that clears three seconds after it changes.
 */
package com.im.halochat.ui.compose.chat

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.Message
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.chat.viewmodel.ChatHistoryScreenVM
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.DateUtils
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

@Composable
fun ChatHistoryScreen(vm: ChatHistoryScreenVM = viewModel()) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val themeState = ThemeManager.themeState.collectAsState()
    // Keyed on Unit, so readInitValue runs once each time the screen enters composition; onDispose
    // is empty, so nothing is released when it leaves. When the pop callback fires is decided
    // inside readInitValue.
    DisposableEffect(Unit) {
        vm.readInitValue(navController) {
            navController.popBackStack()
        }
        onDispose {
        }
    }
    val background = LocalTheme.current.background
    // The status bar inset is removed from the content insets because the top bar applies
    // statusBarsPadding itself, so innerPadding's top does not count the status bar twice.
    val contentWindowInsets = ScaffoldDefaults.contentWindowInsets.exclude(WindowInsets.statusBars)

    Scaffold(
        topBar = {
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                themeState.value.background,
                                themeState.value.generalBgColor
                            )
                        )
                    )
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 10.dp)
            ) {
                // The click modifier comes before the 10.dp padding, so the whole scaled 44.dp
                // circle responds to taps, not just the icon.
                Surface(
                    modifier = Modifier.size(scale(44.dp)),
                    shape = CircleShape,
                    elevation = 4.dp
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable {
                                navController.popBackStack()
                            }
                            .padding(10.dp)
                    )
                }
                // The title is centred inside the Box on its own, so its position does not depend
                // on the back button at the start edge.
                Text(
                    LanguageUtils.getUiStringCommon(R.string.a_chat_history),
                    modifier = Modifier.align(Alignment.Center), style = TextStyle(
                        color = themeState.value.fontColor,
                        fontSize = scale(17.sp),
                        fontWeight = FontWeight.Bold
                    )
                )
            }

        },
        containerColor = background,
        contentWindowInsets = contentWindowInsets
    ) { innerPadding ->
        Image(
            painter = painterResource(R.mipmap.ic_chat_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // The list state is created before the null check and is shared with the scroll-date
        // effect further down.
        val listState = androidx.compose.foundation.lazy.rememberLazyListState()

        val me = vm.sessionBean
        // With no session bean, only the background image is drawn.
        if (me == null) {
            val owner = LocalLifecycleOwner.current
            LaunchedEffect(Unit) {
                // The identity check pops only while this screen's own entry is on top, so a
                // recomposition after navigating elsewhere does not pop a different destination.
                if (navController.currentBackStackEntry === owner) {
                    navController.popBackStack()
                }
            }
            // Ends the content lambda early, so neither the list nor the date-pill effects below
            // are started.
            return@Scaffold
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = innerPadding.calculateBottomPadding()),
            state = listState
        ) {
            // The list fills the whole content area and scrolls under the top bar; this leading
            // spacer keeps the first row below the bar at rest.
            item {
                Spacer(Modifier.size(innerPadding.calculateTopPadding()))
            }
            // loading is read as state, so when it flips, recomposition swaps the nine
            // placeholders for real messages.
            if (vm.loading.value) {
                items(9) {
                    SkeletonMsgItem()
                }
            } else {
                val list = vm.getHistoryMessages()

                // The loop runs while the LazyListScope is being built, so payload parsing and
                // caching happen for every message each time the content is rebuilt, not only for
                // visible rows.
                list.forEachIndexed { index, msg ->
                    val next = list.getOrNull(index + 1)
                    val prev = list.getOrNull(index - 1)
                    // A date divider is shown for the first message and whenever the day differs
                    // from the previous message's day.
                    val showDate = prev == null || !DateUtils.isSameDay(msg.created_at, prev.created_at)
                    // The threshold is 1000*60*5 = 300,000. For example, previous 1,000,000 and
                    // current 1,300,001 differ by 300,001, so the time shows; a gap of exactly
                    // 300,000 does not.
                    val showTime = prev == null || (msg.created_at - prev.created_at > 1000 * 60 * 5)

                    // Payload type 2 carries a FileSendBean; cache its thumbnail
                    if (msg.payload_type == 2 && msg.payload.isNotEmpty()) {
                        // A malformed payload is logged and becomes null, so that message just
                        // skips thumbnail caching instead of breaking composition.
                        val fileSendBean = try {
                            GsonBuilder().create().fromJson<FileSendBean>(
                                msg.payload,
                                object : TypeToken<FileSendBean>() {}.type
                            )
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        // Caches only when parsing succeeded and a thumbnail exists, keyed by
                        // file_id, so the image widget can draw from the cache.
                        fileSendBean?.thumbnail?.let {
                            MsgImage.putCache(fileSendBean.file_id, it)
                        }
                    }

                    // The index is part of the key so that two entries with the same cli_msg_id
                    // still get distinct keys. Using the payload type as contentType lets the list
                    // reuse compositions between messages of the same kind.
                    item(
                        key = msg.cli_msg_id + index,
                        contentType = msg.payload_type,
                    ) {
                        // Remembered per item and rebuilt only when one of the listed inputs
                        // changes, so recompositions do not create a new lambda for Message.
                        val onClick = remember(navController, vm, list, context, me) {
                            { msg: MessageItemBean, i: String ->
                                when (msg.payload_type) {
                                    // Types 2, 3 and 7 open the photo viewer with the image
                                    // messages from the whole list. Each is converted using the
                                    // session chat id, or an empty string when it is null.
                                    // fromType is 1 and the history title is passed.
                                    2, 3, 7 -> {
                                        navController.pushWithObjects(
                                            Destinations.ViewMsgPhotoScreen.route,
                                            vm.buildPhotoViewerNavArgs(
                                                msg,
                                                i,
                                                vm.getImageMsg(list.map { it.toMessageItemBean(me.chat_id ?: "") }, false),
                                                fromType = 1,
                                                title = LanguageUtils.getUiStringCommon(R.string.a_chat_history)
                                            ),
                                        )
                                    }

                                    // Type 5 hands the message and context to the view model to
                                    // open the file.
                                    5 -> {
                                        vm.openFile(msg, context)
                                    }

                                    // Type 8 opens another history screen for the same session,
                                    // focused on this message. Any payload type not listed ignores
                                    // the tap.
                                    8 -> {
                                        navController.pushWithObjects(
                                            Destinations.ChatHistoryScreen.route,
                                            mapOf(
                                                "key_session" to me,
                                                "KEY_MSG" to msg,
                                            ),
                                            false,
                                        )
                                    }
                                }
                            }
                        }
                        // Rendered in history mode: read-only, no star, no pin permission,
                        // position 0, and every edit, delete, forward, reply, reaction and copy
                        // callback is a no-op.
                        Message(
                            me = me,
                            isStarVisible = false,
                            onClickAction = onClick,
                            onReWriteMessage = { },
                            onDelete = { },
                            onForward = { },
                            onReply = { },
                            onEdit = { _, _ -> },
                            onResendMultipleMessages = {},
                            onPinMessage = {},
                            onTranslate = {},
                            onCopy = {},
                            onReaction = { _, _, _ -> },
                            msgBean = msg.toMessageItemBean(me.chat_id ?: ""),
                            hasPermissionPinMsg = false,
                            isReadOnly = true,
                            position = 0,
                            highlightText = null,
                            replyMsg = null,
                            quoteMsg = null,
                            isHistory = true,
                            isGoldMember = false,
                            isSelectMode = false,
                            showIntervalDate = showDate,
                            isShowTime = showTime,
                            sourceChatid = me.chat_id ?: "",
                            isChatloading = false,
                            onMsgUpdate = { }
                        )

                    }
                }
            }
        }
        // Holds the floating date label; an empty string hides it.
        var topMsgDate = remember {
            mutableStateOf("")
        }
        // snapshotFlow emits whenever the pair of first visible index and scroll offset changes,
        // so this recomputes the label on every scroll step.
        LaunchedEffect(listState) {
            snapshotFlow {
                listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
            }
                .collect {
                    // The visible items list is empty before the first layout pass, so there is no
                    // index to read yet.
                    if (listState.layoutInfo.visibleItemsInfo.isEmpty()) return@collect
                    val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.last().index

                    var date = ""
                    // Starting at the last visible index, the loop walks forward while the next
                    // message has the same divider text and stops at the first change or the end.
                    // For example, dividers "Today", "Today", "Yesterday" at 5, 6, 7 with start 5
                    // end at 6, giving "Today". If the start index is past the end of messages,
                    // the loop does not run and the label stays empty.
                    for (i in lastVisibleIndex..<vm.messages.size) {
                        val curr = vm.messages[i]
                        date = DateUtils.formatMessageTimeDivider(curr.created_at)

                        val next = vm.messages.getOrNull(i + 1)
                        val nextDate = next?.let { DateUtils.formatMessageTimeDivider(next.created_at) }

                        if (nextDate != date) {
                            break
                        }
                    }
                    topMsgDate.value = date
                }
        }

        // Keyed on the label text, so each new date restarts the three-second timer. Scrolling
        // within the same date writes an equal value, does not restart it, and the pill still
        // clears on schedule.
        LaunchedEffect(topMsgDate.value) {
            delay(3.seconds)
            topMsgDate.value = ""
        }

        // Drawn after the list, so it overlays the messages just below the top bar.
        Column(
            modifier = Modifier
                .padding(top = innerPadding.calculateTopPadding())
                .fillMaxWidth()
        ) {
            TopStatusView(vm)
            if (topMsgDate.value.isNotEmpty()) {
                Text(
                    topMsgDate.value,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 4.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.8f))
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        ,
                    color = LocalTheme.current.fontColor,
                    fontSize = scale(12.sp),
                    fontWeight = FontWeight.W600
                )
            }
        }
    }
}
