package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.Composable

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

/**
 * A single shared lambda instance, so every composition gets the same top bar object.
 */
object PersonalChatSettingsScreenSlots {
    // Top bar titled with the chat settings label
    internal val chatSettingsTopBar: @Composable () -> Unit = {
        HaloTopBar(LanguageUtils.getUiString(R.string.a_chat_settings))
    }
}
