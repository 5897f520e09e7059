/*
 * Turns an incoming Android share Intent into a list of SendingMediaInfo items and publishes it
 * through a StateFlow that screens can collect. handleIntent first resets the list, then routes
 * ACTION_SEND to handleSend and ACTION_SEND_MULTIPLE to handleSendMultiple. Each of those builds a
 * fresh list and emits it. Any other action leaves the list empty. onDestroy clears the list so a
 * later collector does not see stale items.
 */
package com.im.halochat.utils

import android.content.Intent
import android.net.Uri

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object ShareManager {

    /**
     * Holds the latest share batch. Because it is a StateFlow, emitting a list equal to the
     * current one does not notify collectors again.
     */
    private val _shareUris = MutableStateFlow<List<SendingMediaInfo>>(emptyList())
    val shareUris: StateFlow<List<SendingMediaInfo>> = _shareUris

    fun onDestroy() {
        _shareUris.tryEmit(emptyList())
    }

    /**
     * 处理接收到的Intent
     * 支持文本、单个文件、多个文件等不同类型的分享
     *
     * @param intent 接收到的Intent对象
     */
    fun handleIntent(intent: Intent?) {
        intent?.let {
            // The list is reset before parsing, so an intent that yields nothing leaves no stale
            // items behind. This applies to an unknown action or a missing stream.
            _shareUris.tryEmit(emptyList())
            when (it.action) {
                Intent.ACTION_SEND -> handleSend(it)
                Intent.ACTION_SEND_MULTIPLE -> handleSendMultiple(it)
            }
        }
    }

    /**
     * 处理单个内容分享
     * 包括文本内容和单个文件分享
     *
     * @param intent 包含分享内容的Intent
     */
    private fun handleSend(intent: Intent) {
        val list = mutableListOf<SendingMediaInfo>()
        var type = intent.type
        // Text is read as a String first, then as a CharSequence. Non-empty text becomes its own
        // item ahead of any stream, so text plus an image yields two entries.
        val text =
            intent.getStringExtra(Intent.EXTRA_TEXT) ?: intent.getCharSequenceExtra(Intent.EXTRA_TEXT)
                ?.toString()
        if (!text.isNullOrEmpty()) {
            list.add(SendingMediaInfo(text = text))
        }
        val strUri = intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)

        if (strUri != null) {
            // The resolver lookup is used only when the intent carries no MIME type.
            if (type == null) {
                type = Constance.context.contentResolver.getType(strUri)
            }
            // Only "image/" types are flagged as images. Every other stream, video included, is
            // tagged as a file.
            if (type?.startsWith("image/") == true) {
                list.add(SendingMediaInfo(uri = strUri, isImage = true))
            } else {
                list.add(SendingMediaInfo(uri = strUri, isFile = true))
            }
        }
        LogUtil.e("ShareManager", "handleSend: $_shareUris")
        _shareUris.tryEmit(list)
    }

    /**
     * 处理多个文件分享
     * 将分享的多个URI转换为SendingMediaInfo对象列表，并更新StateFlow
     *
     * @param intent 包含多个文件URI的Intent
     */
    private fun handleSendMultiple(intent: Intent) {
        // A missing stream list returns early, so the cleared empty list stays published.
        val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: return
        val resources = mutableListOf<SendingMediaInfo>()

        uris.forEach { uri ->
            val type = intent.type ?: Constance.context.contentResolver.getType(uri)
            if (type?.startsWith("image/") == true) {
                resources.add(SendingMediaInfo(uri = uri, isImage = true))
            } else {
                resources.add(SendingMediaInfo(uri = uri, isFile = true))
            }
        }
        _shareUris.tryEmit(resources)
    }
}
