/*
 * Acts as the result of a Compose DisposableEffect. On disposal it removes the lifecycle observer
 * first, then saves the current text and mentions through the chat view model.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.compose.chat.viewmodel.BaseChatViewModel

/**
 * UserInput 页面消失时保存草稿
 */
class UserInputDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val currentAtInfoList: SnapshotStateList<Entity>,
    private val currentTextState: State<TextFieldValue>,
    private val currentVmState: State<*>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        try {
            val text = currentTextState.value.text
            // The mention list is copied before saving. Any exception, including a view model that
            // is not a BaseChatViewModel, is printed rather than thrown.
            val list = currentAtInfoList.toList()
            (currentVmState.value as BaseChatViewModel).saveDraft(text, list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
