/*
 * Suspends until a member's screen-stream renderer reports a nonzero size, then refreshes that
 * member's card; it gives up silently if the size never appears.
 */
package com.im.halochat.ui.call

import android.util.Log
import com.im.halochat.databinding.FragmentMeetingBinding
import com.im.halochat.ui.message.bean.RoomUserInfo
import com.quick.voice.api.IMember
import com.quick.voice.api.StreamType
import kotlinx.coroutines.delay

// Polls up to 20 times, every 500 ms, until the screen stream has a size, then refreshes the card.
internal suspend fun MeetingFragment.awaitScreenRender(binding: FragmentMeetingBinding, member: IMember, info: RoomUserInfo){
    var maxTry = 20

    // With post-decrement, the body runs while maxTry goes 20 down to 1, so there are at most 20
    // checks and about 10 s of waiting.
    while (maxTry-- > 0) {
        // A null renderer counts as a used try; it does not end the wait.
        member.getViewRenderer(StreamType.Screen)?.let { renderer ->
            val width = renderer.getWidth()
            val height = renderer.getHeight()
            Log.e("addVideoView---getViewRenderer", "--->width:$width--->height:$height")
            if (width > 0 && height > 0) {
                binding.cardListView.update(info)
                return
            }
        }
        delay(500)
    }
}
