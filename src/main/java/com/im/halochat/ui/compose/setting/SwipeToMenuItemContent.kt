/*
 * Draws the visible part of a swiped blocked-user row: a BlockedUserItemView for the captured user
 * that shows a divider unless the row is last and navigates to the user screen on click. Its trace
 * key matches the key BlockedUserItemContent passes to rememberComposableLambda when it wraps this
 * content.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import com.im.halochat.ui.login.bean.UserInfoBean

internal class SwipeToMenuItemContent(
    private val user: UserInfoBean,
    private val isLast: Boolean,
    private val navController: NavController,
) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(
        boxScope: BoxScope,
        composer: Composer,
        i: Int,
    ) {
        // The body is skipped only when bit 16 is set and bit 0 is clear in the incoming flags. In
        // that case skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute(i and 0x11 != 16, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1290951623,
                    i,
                    -1,
                    "com.im.halochat.ui.compose.setting.BlockedUsersScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BlockedUsersScreen.kt:222)"
                )
            }
            BlockedUserItemView(
                user = user,
                showDivider = !isLast,
                onClick = remember(navController, user) {
                    ShowUserInfoAction(
                        navController = navController,
                        user = user
                    )
                }
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
