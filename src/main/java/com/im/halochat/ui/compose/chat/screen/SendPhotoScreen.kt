/*
 * Previews the photos picked for a chat message before they are sent. SendPhotoVM's uriList drives
 * three views at once: a full-screen zoomable pager, a reorderable thumbnail strip and the
 * picker's remaining quota. Reordering, deleting, adding and sending all go back through the view
 * model, and recomposition then refreshes every view from the same list. vm.dragging is shared
 * state: a long-press drag turns it on, and while it is on a thumbnail tap deletes that photo
 * instead of paging to it. The close button and the system back key both set one flag that shows a
 * discard confirmation, and confirming it pops the navigation stack.
 */
package com.im.halochat.ui.compose.chat.screen

import android.content.DialogInterface
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.github.panpf.zoomimage.CoilZoomAsyncImage
import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.chat.chatWidgets.UserInput
import com.im.halochat.ui.compose.chat.viewmodel.SendPhotoVM
import com.im.halochat.ui.compose.common.SelectActionByUri
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * The Box stacks its children in declaration order: pager, thumbnail strip, input bar, header,
 * then dialogs. Later children draw on top of earlier ones, so the strip and the input float over
 * the image.
 */
@Composable
fun SendPhotoScreen(vm: SendPhotoVM = viewModel()) {

    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    val themeState = ThemeManager.themeState.collectAsState()
    // The cast throws ClassCastException if the composition is not hosted by a ComponentActivity,
    // because enableEdgeToEdge needs one.
    val context = LocalContext.current as ComponentActivity

    // This call sits directly in the composable body, so it runs again on every recomposition, not
    // only once.
    vm.readInitValue(navController)

    // Switches to dark system bars with a zero, fully transparent scrim while the screen is shown.
    // onDispose restores the default edge-to-edge style, so the next screen does not inherit the
    // dark bars.
    DisposableEffect(Unit) {
        context.enableEdgeToEdge(SystemBarStyle.dark(0))
        onDispose {
            context.enableEdgeToEdge()
        }
    }

    val showOpenAlbum = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Image taps invoke whatever callback this holds; while it is null, a tap only clears keyboard
    // focus.
    val onTap = remember { mutableStateOf<(() -> Unit)?>(null) }
    val showCancelDialog = remember { mutableStateOf(false) }

    Box(
        Modifier
            .fillMaxSize()
            .background(themeState.value.black)
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The pageCount lambda reads uriList.size, so the pager follows adds and deletes. The key
        // keeps a page tied to its uri across reorders, which means the same uri may not appear
        // twice.
        val pagerState = rememberPagerState(pageCount = { vm.uriList.size })
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            key = { index -> vm.uriList[index].toString() },
        ) { page ->
            val uri = vm.uriList[page]
            CoilZoomAsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                onTap = {
                    focusManager.clearFocus()
                    onTap.value?.invoke()
                }
            )
        }

        // 缩略图
        val lazyListState = rememberLazyListState()


        // Keeps the thumbnail strip near the current page at either end. Any change of page or
        // count restarts the effect and cancels the pending 300 ms delay, so only a settled page
        // scrolls the strip. With 5 photos, page 1 scrolls to item 0, page 3 (>= 5 - 2) scrolls to
        // item 4, and page 2 leaves the strip alone. With 2 photos, page 0 passes both tests and
        // the request for item 1 is issued last.
        LaunchedEffect(pagerState.currentPage, pagerState.pageCount) {
            if (vm.uriList.isEmpty()) return@LaunchedEffect
            delay(300)
            if (pagerState.currentPage <= 1) {
                lazyListState.requestScrollToItem(0)
            }
            if (pagerState.currentPage >= vm.uriList.size - 2) {
                lazyListState.requestScrollToItem(vm.uriList.size - 1)
            }
        }


        // from.index and to.index are lazy-row positions. They equal uriList indices because the
        // add button is always appended after every thumbnail.
        val reorderableLazyListState =
            rememberReorderableLazyListState(lazyListState) { from, to ->
                vm.moveItem(from.index, to.index)
            }
        val haptic = LocalHapticFeedback.current
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 84.dp)
                .align(Alignment.BottomStart),
            state = lazyListState
        ) {

            // The list key must equal the ReorderableItem key, or the reorder state cannot match
            // the dragged item.
            itemsIndexed(vm.uriList, key = { index, item -> item.toString() }) { index, it ->
                ReorderableItem(reorderableLazyListState, key = it.toString()) { isDragging ->
                    val interactionSource = remember { MutableInteractionSource() }
                    // This is true only for drags reported through interactionSource, which the
                    // long-press handle below receives. It is separate from the library's
                    // isDragging flag.
                    val isDraggingState by interactionSource.collectIsDraggedAsState()
                    // The inner effect enters composition only when isDragging turns true, so the
                    // haptic pulse fires once per drag, not on every frame.
                    if (isDragging) {
                        LaunchedEffect(Unit) {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        }
                    }
                    // A drag start turns delete mode on at once. The reset to false is launched in
                    // the screen-level scope, so it still runs 500 ms later even if this item
                    // leaves composition. On first composition the state is false, which only
                    // schedules a redundant reset.
                    LaunchedEffect(isDraggingState) {
                        if (isDraggingState) {
                            vm.dragging.value = true
                        } else {
                            scope.launch {
                                delay(500)
                                vm.dragging.value = false
                            }
                        }
                    }
                    // Both a long-press handle and a plain handle are attached. Only the
                    // long-press one reports to interactionSource and updates draggingIndex (-1
                    // when idle), so only long-press drags enter delete mode. The thumbnail of the
                    // current page gets a white border and zIndex 1, so its border draws over its
                    // neighbours.
                    ThumbnailImage(
                        modifier = Modifier
                            .longPressDraggableHandle(
                                interactionSource = interactionSource,
                                onDragStarted = {
                                    vm.draggingIndex.value = index
                                },
                                onDragStopped = {
                                    vm.draggingIndex.value = -1
                                }
                            )
                            .draggableHandle(
                                interactionSource = null
                            )
                            .then(index.takeIf { index == pagerState.currentPage }?.let { i ->
                                Modifier.border(
                                    BorderStroke(2.dp, color = Color.White),
                                    RoundedCornerShape(roundedScale(12.dp))
                                )
                            } ?: Modifier)
                            .zIndex(index.takeIf { index == pagerState.currentPage }
                                ?.let { i -> 1f } ?: 0f),
                        uri = it,
                        showDelete = vm.dragging.value,
                        onClick = {
                            if (vm.dragging.value) {
                                // dragging stays true for 500 ms after a drag ends, so a tap in
                                // that window deletes the photo rather than opening it.
                                vm.deletePhoto(it)
                            } else {
                                scope.launch {
                                    pagerState.animateScrollToPage(index)
                                }
                            }
                        }
                    )
                }
            }
            // The add tile shows only below 9 photos, matching the picker quota of 9 - size
            // further down; for example, 6 photos allow 3 more.
            if (vm.uriList.size < 9) {
                item(key = "add", contentType = "btn") {
                    Image(
                        painterResource(R.drawable.icon_group_add),
                        "add",
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(scale(40.dp))
                            .clickable {
                                showOpenAlbum.value = true
                            }
                            .glass()
                            .padding(8.dp),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                }
            }

        }

        val session = vm.sessionBean
        // A null session counts as not a group.
        val isGroup = (session?.let { SessionUtils.isGroup(it) }) ?: false
        // The navigation-bar inset arrives in pixels from WindowInsets and is converted to dp
        // before being passed to the input bar.
        val inset = WindowInsets.navigationBars.getBottom(LocalDensity.current).px2dp(context)
        UserInput(
            isGroup,
            false,
            inputStatus = vm.inputStatus,
            navBottomHeight = inset,
            chat_id = vm.sessionBean?.chat_id ?: "",
            onMessageSent = { input, atList, quoteId, saveToSticker ->
                vm.sendMixMessage(
                    vm.uriList,
                    input.text,
                    atList
                )
                navController.popBackStack()
            },
            modifier = Modifier.align(Alignment.BottomStart),
            onFontScaleClick = {},
            onSelectSticker = {},
            onClickChangeDestroy = {},
            onProvideAtUser = {},
            onProvideHide = {},
            contentBgColor = Color.Black.copy(0.8f),
            textColor = Color(0xFFFFFFFF),
            vm = vm,
            onRePlayClick = { vm.showRePlayFunc = it },
            onEditClick = { vm.showEditFunc = it },
            onEditCLear = {},
        )

        // Header row: the close button on the left and a chip showing the target session on the
        // right, both drawn with the glass style.
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Image(
                painterResource(R.drawable.ic_close),
                contentDescription = "close",
                modifier = Modifier
                    .size(scale(44.dp))
                    .clickable {
                        // Close opens the same confirmation as the back key, so neither one leaves
                        // the screen without it.
                        showCancelDialog.value = true
                    }
                    .glass()
                    .padding(9.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
            Row(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .height(scale(44.dp))
                    .glass()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.ic_arrow_top), contentDescription = "",
                    modifier = Modifier
                        .size(scale(18.dp)),
                    colorFilter = ColorFilter.tint(Color(0xFFCCCCCC))
                )
                // The group icon appears only when a session exists and SessionUtils classifies it
                // as a group.
                if (session?.let { SessionUtils.isGroup(it) } == true) {
                    Image(
                        painterResource(R.drawable.ic_group_chat), contentDescription = "group",
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .size(scale(16.dp))
                    )
                }
                Text(
                    text = vm.sessionBean?.name ?: "",
                    modifier = Modifier
                        .padding(start = 2.dp),
                    style = TextStyle(
                        color = Color(0xFFCCCCCC),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        if (showOpenAlbum.value) {
            // The picker closes itself on selection before the new uris are handed to addPhoto;
            // maxNum is the room left under the cap of 9.
            SelectActionByUri(
                onDismissRequest = { showOpenAlbum.value = false },
                mutableTag = true, maxNum = vm.uriList.size.let { 9 - it },
                select = {
                    showOpenAlbum.value = false
                    vm.addPhoto(it)
                }
            )
        }

        // This shadows the outer context; the AppCompatActivity cast is needed for
        // supportFragmentManager in CancelDialog and throws under any other host.
        val context = LocalContext.current as AppCompatActivity

        // The handler is disabled while the dialog is visible, so a back press then is not
        // consumed here and cannot reopen the dialog.
        BackHandler(!showCancelDialog.value) {
            showCancelDialog.value = true
        }

        if (showCancelDialog.value) {
            // The dialog stays in composition only while the flag is true; dismissing resets the
            // flag, and discarding pops back.
            CancelDialog(
                context,
                onDismiss = { showCancelDialog.value = false },
                onCancel = { navController.popBackStack() }
            )
        }
    }
}

/**
 * A 40 dp scaled rounded thumbnail. The clip comes before clickable, so the ripple keeps the
 * rounded shape. In delete mode the border takes the theme's zise colour, and the image is covered
 * by a 40% black layer with a delete icon. The click passes the uri back rather than an index.
 */
@Composable
internal fun ThumbnailImage(modifier: Modifier, uri: Uri, showDelete: Boolean, onClick: (Uri) -> Unit = {}) {
    val shape = RoundedCornerShape(roundedScale(10.dp))
    Box(
        modifier
            .padding(end = 4.dp)
            .size(scale(40.dp))
            .clip(shape)
            .clickable { onClick(uri) }
            .border(
                BorderStroke(1.5.dp, if (showDelete) LocalTheme.current.zise else Color.White),
                shape
            ),
    ) {
        AsyncImage(
            model = uri,
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        if (showDelete) {
            Image(
                painterResource(R.drawable.icon_wallet_manage_delete),
                "delete",
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(0.4f))
                    .padding(9.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
        }
    }
}

@Composable
private fun CancelDialog(
    context: AppCompatActivity,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
) {
    // The dialog is created once per entry into composition because remember has no keys. Its
    // content therefore keeps the onCancel and onDismiss from the first composition.
    val dialog = remember { HaloBottomDialog(Color.Transparent, onDismissCallback = onDismiss) { dismiss ->
        val theme = LocalTheme.current
        Column(
            Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .glass(
                    Color.White.copy(0.9f),
                    RoundedCornerShape(roundedScale(34.dp))
                )
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                LanguageUtils.getUiString(R.string.a_choose_photo_cancel_dialog_title),
                modifier = Modifier
                    .fillMaxWidth(),
                style = TextStyle(
                    color = theme.fontColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            )
            Text(
                LanguageUtils.getUiString(R.string.a_discard_media),
                modifier = Modifier
                    .padding(top = 20.dp)
                    .clip(CircleShape)
                    .clickable {
                        // dismiss runs before onCancel, so the dialog is closed before the
                        // navigation pops the screen.
                        dismiss()
                        onCancel()
                    }
                    .fillMaxWidth()
                    .background(Color.Black.copy(0.06f), CircleShape)
                    .padding(vertical = 12.5.dp),
                style = TextStyle(
                    color = theme.fontRed,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            )
            Text(
                LanguageUtils.getUiString(R.string.a_cancel),
                modifier = Modifier
                    .padding(top = 12.dp, bottom = 20.dp)
                    .clip(CircleShape)
                    .clickable {
                        dismiss()
                    }
                    .fillMaxWidth()
                    .background(Color.Black.copy(0.06f), CircleShape)
                    .padding(vertical = 12.5.dp),
                style = TextStyle(
                    color = theme.fontColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            )
        }
    } }
    // The listener instance is remembered per onDismiss but re-applied on every recomposition; if
    // dialog.dialog is still null, the safe call skips it.
    dialog.dialog?.setOnDismissListener(remember(onDismiss) {
        DialogInterface.OnDismissListener {
            onDismiss()
        }
    })
    // Keyed on the remembered instance, so show runs once per instance, under the fragment tag
    // "deleteMsg".
    LaunchedEffect(dialog) {
        dialog.show(context.supportFragmentManager, "deleteMsg")
    }

}

/**
 * Draws a glass look: the content is clipped to the shape, a diagonal white gradient is painted
 * behind the full bounds, and then bgColor fills the shape 1 dp inside. Only a 1 dp gradient rim
 * stays visible around the fill. Later padding in the caller's chain insets the content further.
 */
internal fun Modifier.glass(
    bgColor: Color = Color(0x80262626),
    shape: Shape = CircleShape
): Modifier {
    val colors = listOf(
        Color.White.copy(0.4f),
        Color.Transparent,
        Color.White.copy(0.2f),
    )
    return this
        .clip(shape)
        .drawBehind {
            // The gradient endpoints are stretched along the shorter axis so they span a square
            // centred on the box, which keeps the gradient at 45 degrees. For a 100 x 40 box, diff
            // is 60, so the gradient runs from (0, -30) to (100, 70).
            val rect = size
            val start: Offset
            val end: Offset
            if (rect.width > rect.height) {
                val diff = rect.width - rect.height
                start = Offset(0f, -diff / 2)
                end = Offset(rect.width, rect.height + diff / 2)
            } else {
                val diff = rect.height - rect.width
                start = Offset(-diff / 2, 0f)
                end = Offset(rect.width + diff / 2, rect.height)
            }
            drawRect(
                brush = Brush.linearGradient(
                    colors,
                    start = start,
                    end = end,
                )
            )
        }
        .padding(1.dp)
        .background(
            bgColor, shape
        )
}
