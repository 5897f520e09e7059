/*
 * Emits the add icon with 10dp padding, followed by ChatListPopView bound to the same view model,
 * in the caller's layout.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.message.popwindow.ChatListPopView
import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

class TitleViewAddIcon(private val vm: ChatListViewModel) {
    @Composable
    operator fun invoke() {
        // The image has no click modifier, and its null contentDescription makes accessibility
        // services skip it.
        Image(
            painter = painterResource(id = R.drawable.icon_add),
            contentDescription = null,
            modifier = Modifier.padding(10.dp)
        )
        ChatListPopView(vm)
    }
}
