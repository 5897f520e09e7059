/*
 * Four composables wrap Material3 ModalBottomSheet as bottom dialogs, and each renders the
 * caller's content in a ColumnScope. RestrictiveBottom can build its own SheetState that skips the
 * partially expanded state, and its confirmValueChange returns blockState, so passing false
 * refuses every state change. Its close paths animate hide() in a coroutine and call
 * onDismissRequest only once the sheet is no longer visible. EditUserInfoStyleBottom puts a header
 * row with dismiss, title and done controls above the content, unless customTitle replaces that
 * row. BottomDialog and BottomDialogPassword forward the caller's SheetState, gesture flag and
 * dismiss callback to the sheet unchanged.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.launch

/**
 * 限制的底部推起
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RestrictiveBottom(
    //内容容器 可以设置padding 有高度等
    modifier: Modifier = Modifier,
    //是否展示底部的拖拽按钮
    showDragHandle: Boolean = true,
    //标题 很小的标题 为空时不展示
    title: String = "",
    //是否展示终止按钮
    closeIcon: Boolean = false,

    onIconClick: (() -> Unit)? = null,
    titleTextAlign: TextAlign = TextAlign.Center,
    //标题文字颜色
    titleColor: Color = Color(0xFF333333),
    //是否允许状态变化 为false时阻止滑动关闭
    blockState: Boolean = true,
    //整体背景色
    containerColor: Color = Color.White,

    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { blockState }
    ),
    //关闭按钮的颜色
    closeColor: Color = Color(0xFF333333),
    onDismissRequest: () -> Unit,
    topPadding: Dp = 32.dp,
    content: @Composable (ColumnScope.() -> Unit),
) {
    //页面内的协程作用域
    val scope = rememberCoroutineScope()
    // Returns every delta it is offered, so the state reports the whole scroll as consumed without
    // moving anything itself.
    val scrollableState = rememberScrollableState(consumeScrollDelta = {
        //与上次点的差值
        it
    })

    // Builds the sheet's window properties with isFocusable set to false instead of the default.
    val properties = ModalBottomSheetDefaults.properties(
        isFocusable = false
    )
    // Back presses and scrim taps reach the outer onDismissRequest, which first animates the sheet
    // away rather than removing it at once.
    ModalBottomSheet(
        onDismissRequest = {
            scope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                // Runs after the hide coroutine ends, whether it finished or was cancelled; the
                // caller is told only if the sheet really ended hidden, so a refused or
                // interrupted hide leaves the caller's state unchanged.
                if (!sheetState.isVisible) {
                    onDismissRequest()
                }
            }
        },
        modifier = Modifier.systemBarsPadding(),
        sheetState = sheetState,
        containerColor = containerColor,
        dragHandle = if (showDragHandle) {
            { BottomSheetDefaults.DragHandle() }
        } else {
            // A null dragHandle leaves the handle slot out entirely, and the title's top padding
            // below depends on this same flag.
            null
        },
        properties = properties
    ) {
        // With an empty title no header is drawn at all, which also removes the close icon. Top
        // padding is used only without a drag handle: with showDragHandle false and the default
        // topPadding, the title sits 32dp below the sheet's top edge.
        if (title.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = if (showDragHandle) 0.dp else topPadding),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = titleColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500),
                        textAlign = titleTextAlign
                    )
                )
                // The icon is layered over the full-width title inside the Box and pinned to the
                // start edge, so a start-aligned title can run underneath it.
                if (closeIcon) {
                    Icon(
                        painter = painterResource(R.drawable.icon_delete),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .size(14.dp)
                            .clickable {
                                // A supplied onIconClick replaces the default close behaviour
                                // completely, so the sheet is neither hidden nor dismissed unless
                                // that callback does it.
                                if (onIconClick != null) {
                                    onIconClick()
                                } else {
                                    // Same hide-then-notify sequence as the sheet's own dismiss
                                    // path, keeping icon taps and back presses consistent.
                                    scope
                                        .launch {
                                            sheetState.hide()
                                        }
                                        .invokeOnCompletion {
                                            if (!sheetState.isVisible) {
                                                onDismissRequest()
                                            }
                                        }
                                }
                            },
                        tint = closeColor
                    )

                }
            }
        }
        // Remembered so the scrollable modifier gets the same interaction source on every
        // recomposition.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // The caller's modifier comes first, so its size or padding is applied before the fixed
        // 16dp horizontal and bottom padding. The scrollable modifier is attached with enabled set
        // to false.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .semantics {
                    // Exposes the test tag "my_modal_bottom_sheet" as an Android resource id, so
                    // UI automation tools outside Compose can locate the column.
                    testTagsAsResourceId = true
                }
                .testTag("my_modal_bottom_sheet")
                .scrollable(
                    state = scrollableState,
                    orientation = Orientation.Vertical,
                    enabled = false,
                    flingBehavior = ScrollableDefaults.flingBehavior(),
                    interactionSource = interactionSource,
                )
        ) {
            // Content is invoked with the Column as receiver, so ColumnScope modifiers such as
            // weight apply to its children.
            content.invoke(this)
        }
    }
}

/**
 * 修改用户信息的底部推起状态
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditUserInfoStyleBottom(
    //最外层容器 可以设置padding 有高度等
    modifier: Modifier = Modifier,
    title: String = "",
    sheetState: SheetState,
    height: Float = 0.95f,
    showDragHandle: Boolean = false,
    onDismissRequest: () -> Unit,
    dismissView: (@Composable () -> Unit)? = null,
    doneColor: Color = halloZi,
    doneState: Boolean = true,
    doneText: String = LanguageUtils.getUiString(R.string.a_done),
    onDone: () -> Unit,
    customTitle: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable (ColumnScope.() -> Unit),
) {
    val scope = rememberCoroutineScope()
    // Unlike RestrictiveBottom, the dismiss callback goes straight to the sheet with no hide
    // animation awaited first. The insets padding on the caller's modifier keeps the sheet clear
    // of the keyboard, status bar and navigation bar.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier.imePadding().statusBarsPadding().navigationBarsPadding(),
        sheetState = sheetState,
        containerColor = Color(0xFFF7F7F7),
        dragHandle = if (showDragHandle) {
            { BottomSheetDefaults.DragHandle() }
        } else {
            null
        },
    ) {
        // fillMaxHeight takes a fraction of the available height: the default 0.95f gives 95
        // percent, and a value of 1f fills it completely.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .fillMaxHeight(height)
        ) {
            // A non-null customTitle replaces the whole header row, so the dismiss icon, title and
            // done action all disappear and the caller must provide its own.
            if (customTitle == null) {
                // The 16dp vertical padding applies only when there is no drag handle, because the
                // handle already spaces the header from the top.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = if (showDragHandle) 0.dp else 16.dp)
                        .height(22.dp.scale()),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A supplied dismissView replaces the default icon, which calls
                    // onDismissRequest directly when tapped.
                    if (dismissView != null) {
                        dismissView.invoke()
                    } else {
                        Image(
                            painter = painterResource(R.drawable.icon_delete),
                            contentDescription = "",
                            modifier = Modifier
                                .size(20.dp.scale())
                                .clickable { onDismissRequest() }
                        )
                    }
                    // SpaceBetween places the three children at the start, middle and end. The
                    // title is centered on the row only when the dismiss view and the done text
                    // have equal widths.
                    Text(
                        text = title,
                        style = TextStyle(
                            color = Color(0xFF1A1A1A),
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight(700),
                            textAlign = TextAlign.Center
                        )
                    )
                    // When doneState is false the text gets no click handler and turns grey, so
                    // the done action looks disabled and cannot fire onDone.
                    Text(
                        text = doneText,
                        modifier = if (doneState) {
                            Modifier.clickable { onDone() }
                        } else {
                            Modifier
                        },
                        style = TextStyle(
                            color = if (doneState) doneColor else Color(0xFFA3A3A3),
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            } else {
                // The custom header gets the same ColumnScope receiver, and the content is drawn
                // directly below it.
                customTitle.invoke(this)
            }
            content.invoke(this)
        }
    }

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomDialog(
    modifier: Modifier = Modifier,
    sheetState: SheetState,
    showDragHandle: Boolean = false,
    sheetGesturesEnabled: Boolean = true,
    onDismissRequest: () -> Unit,
    containerColor: Color = localTheme.current.fontT2,
    content: @Composable (ColumnScope.() -> Unit),
) {
    val scope = rememberCoroutineScope()
    // Thin wrapper: the dismiss callback goes straight to the sheet, and setting
    // sheetGesturesEnabled to false turns off the sheet's drag gestures. The container colour
    // defaults to the current theme's fontT2 value.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.fillMaxWidth().imePadding().navigationBarsPadding(),
        sheetState = sheetState,
        sheetGesturesEnabled = sheetGesturesEnabled,
        containerColor = containerColor,
        dragHandle = if (showDragHandle) {
            { BottomSheetDefaults.DragHandle() }
        } else {
            null
        }
    ) {
        content.invoke(this)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomDialogPassword(
    sheetState: SheetState,
    showDragHandle: Boolean = false,
    sheetGesturesEnabled: Boolean = true,
    onDismissRequest: () -> Unit,
    containerColor: Color = localTheme.current.fontT2,
    content: @Composable (ColumnScope.() -> Unit),
) {
    // Same sheet setup as BottomDialog, with full width and keyboard and navigation-bar padding,
    // but it takes no modifier parameter from the caller.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.fillMaxWidth().imePadding().navigationBarsPadding(),
        sheetState = sheetState,
        sheetGesturesEnabled = sheetGesturesEnabled,
        containerColor = containerColor,
        dragHandle = if (showDragHandle) {
            { BottomSheetDefaults.DragHandle() }
        } else {
            null
        },

        ) {
        content.invoke(this)
    }
}
