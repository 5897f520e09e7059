/*
 * Draws two chat status pieces: a gray skeleton row that stands in for a message while loading,
 * and a red network-error strip that renders nothing while the view model reports the network as
 * available.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel

/** A grey placeholder row shown while a chat's messages load. */
@Composable
fun SkeletonMsgItem() {
    // The row mimics a received message, with an avatar-sized circle and then a bubble-sized
    // block, both centered vertically.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The half-alpha light gray is shared with the bubble block, so both read as one
        // placeholder.
        Box(Modifier.size(36.dp).clip(CircleShape).background(Color.LightGray.copy(alpha = 0.5f)))
        Spacer(Modifier.width(8.dp))
        // The fixed 180 by 40 dp size makes every skeleton row identical, whatever the real
        // messages' lengths.
        Box(
            Modifier
                .width(180.dp)
                .height(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.LightGray.copy(alpha = 0.5f))
        )
    }
}

/** The notice under a chat's top bar while the network is lost. */
@Composable
fun TopStatusView(vm: BaseChatViewModel) {
    // Returning early emits nothing, so the notice takes no space at all while the network is
    // available.
    if (vm.networkAvailable) return
    // Full width with centered text, so the notice spans the chat as a strip rather than a bubble.
    Text(
        LanguageUtils.getUiStringCommon(R.string.a_network_error),
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFE5E5))
            .padding(vertical = 6.dp),
        color = Color(0xFFE53935),
        fontSize = 13.sp,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center
    )
}
