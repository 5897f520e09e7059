/*
 * Exposes the group-chat view binding's inflate call as a singleton function object, usable
 * wherever a LayoutInflater-to-binding factory is expected.
 */
package com.im.halochat.ui.chat

import android.view.LayoutInflater
import com.im.halochat.databinding.ActivityChatGroupBinding

internal object ActivityChatGroupBindingInflater : (LayoutInflater) -> ActivityChatGroupBinding {
    override fun invoke(p1: LayoutInflater): ActivityChatGroupBinding =
        ActivityChatGroupBinding.inflate(p1)
}
