/*
 * Builds the content of one contacts-list row, chosen by index. The current user's row is drawn by
 * ContractMeItemView. Every other row is drawn as a rounded, clickable card that wraps a
 * SwipeToMenuView. Every handler first closes the other rows' swipe menus by animating each
 * AnchoredDraggableState in swipeStates to 0f. It then opens the chat input screen, raises the
 * delete dialog through the shared itemToDelete and showDelteDialog states, or passes the id on to
 * debouncedDelteCell. Handlers are wrapped in remember, so the same instances survive
 * recomposition while their keys stay equal.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.message.bean.ContractUserBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.user.viewmodel.ContactsViewModel
import com.im.halochat.ui.compose.widget.SwipeToMenuView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * items is untyped and is cast per row. swipeStates maps row ids to swipe states, and its values
 * are cast as they are used.
 */
class ContractListItemLambda(
    private val items: List<*>,
    private val contract: ContractUserBean,
    private val vm: ContactsViewModel,
    private val swipeStates: Map<*, *>,
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val itemToDelete: MutableState<SearchUserInfoBean?>,
    private val showDelteDialog: MutableState<Boolean>,
    private val debouncedDelteCell: (Any?) -> Unit
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The element at index must be a SearchUserInfoBean, or this cast throws.
        val member = items[index] as SearchUserInfoBean
        // Comparing with true sends both false and null to the else branch.
        if (member.isMe() == true) {
            // The last argument is the index of the last row: with 5 users it is 4.
            ContractMeItemView(
                member,
                index,
                contract.users.size - 1,
                vm = vm,
                debouncedDelteCell = remember(swipeStates, scope, navController) {
                    { id, _ ->
                        scope.launch {
                            // Close other swipe menus
                            delay(100)
                            // Skipping the entry whose key matches the row's id leaves that row's
                            // own menu as it is.
                            swipeStates.entries.forEach { (key, value) ->
                                if (key == id) return@forEach
                                // runBlocking makes each close animation finish before the next
                                // entry is handled.
                                runBlocking {
                                    (value as? AnchoredDraggableState<Any?>)?.animateTo(
                                        0f
                                    )
                                }
                            }
                            // Open chat screen
                            navController.navigate(Screens.InputChatFestScreen.route)
                        }
                        // Ending with Unit makes the lambda return Unit instead of the Job from
                        // launch.
                        kotlin.Unit
                    }
                }
            )
        } else {
            // Only the first row gets rounded top corners, and only the row at users.size - 1 gets
            // rounded bottom corners. With a single user, both apply, so the card is rounded all
            // round.
            Column(
                modifier = Modifier
                    .clip(
                        shape = RoundedCornerShape(
                            topStart = if (index == 0) 10.dp else 0.dp,
                            topEnd = if (index == 0) 10.dp else 0.dp,
                            bottomStart = if (index == contract.users.size - 1) 10.dp else 0.dp,
                            bottomEnd = if (index == contract.users.size - 1) 10.dp else 0.dp
                        )
                    )
                    .background(LocalTheme.current.white)
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(swipeStates, member, scope, navController) {
                            {
                                // Closing the menus and navigating run in scope after a 100 ms
                                // delay.
                                scope.launch {
                                    // Close other swipe menus
                                    delay(100)
                                    swipeStates.entries.forEach { (key, value) ->
                                        // 检查当前项和遍历到的项的ID是否相同
                                        if (key == member.userId) return@forEach
                                        runBlocking {
                                            (value as? AnchoredDraggableState<Any?>)?.animateTo(
                                                0f
                                            )
                                        }
                                    }

                                    // Navigation runs only after every other menu has been
                                    // animated closed.
                                    navController.navigate(Screens.InputChatFestScreen.route)
                                }
                                kotlin.Unit
                            }
                        }
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // member.userId is the id the callbacks receive, and it is matched against the
                // keys of swipeStates.
                SwipeToMenuView(
                    id = member.userId,
                    onSwipeItemMenuFlingCallBack = remember(member, swipeStates) {
                        { id ->
                            swipeStates.entries.forEach { (key, value) ->
                                if (key == id) return@forEach
                                // Other rows are closed one at a time before the delete dialog is
                                // raised.
                                runBlocking {
                                    (value as? AnchoredDraggableState<Any?>)?.animateTo(0f)
                                }
                            }
                            // itemToDelete is set before the dialog flag, so the dialog can read
                            // the member to delete once it shows.
                            itemToDelete.value = member
                            showDelteDialog.value = true
                        }
                    },
                    content = {
                        GroupOrFriendItemView(
                            itemInfo = member,
                            position = index,
                            dataSize = contract.users.size - 1
                        )
                    },
                    debouncedDelteCell = remember(swipeStates) {
                        { id, _ ->
                            swipeStates.entries.forEach { (key, value) ->
                                if (key == id) return@forEach
                                // Other menus are closed here too, so that only this row can stay
                                // open while the debounced delete runs.
                                runBlocking {
                                    (value as? AnchoredDraggableState<Any?>)?.animateTo(0f)
                                }
                            }
                            // Only the id is passed on, and the second lambda argument is dropped.
                            debouncedDelteCell(id)
                        }
                    }
                )
            }
        }
    }
}
