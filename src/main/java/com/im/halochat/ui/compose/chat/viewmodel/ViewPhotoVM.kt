/*
 * Backs a photo viewer: it reads the message list, the starting message or file, the session and a
 * viewer mode from navigation arguments once, and flattens the messages into one entry per image.
 * Reply, forward, download, delete and locate flags are resolved in a coroutine, first at session
 * level and then narrowed per entry by indexUpdate. Deleting removes entries from both the
 * flattened list and the unflattened list and publishes the removed key through deleteKey. It also
 * copies a local file into the shared image collection and clears transfer progress for sends that
 * fail.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessageStatusChangedBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.MsgUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastType
import com.im.halochat.utils.ToastUtil
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ViewPhotoVM : BaseChatViewModel() {
    /**
     * Session-level permissions from refreshPermissions; indexUpdate ANDs them with per-message
     * checks, so the displayed reply and forward flags can only narrow what the session allows.
     */
    private var chatCanForward: Boolean = false
    private var chatCanReply: Boolean = false

    /**
     * Makes readInitValue run once, so later calls cannot append the navigation list a second
     * time.
     */
    private var initialized: Boolean = false

    /**
     * Flattened list with one entry per displayed image; a message with several sources appears as
     * consecutive entries that share a cli_msg_id.
     */
    private val _msgList = mutableStateListOf<MessageItemBean>()
    private var _msgIndex by mutableIntStateOf(0)
    private var _canReply by mutableStateOf(false)
    private var _canForward by mutableStateOf(false)
    private var _canDownLoad by mutableStateOf(false)
    private var _canDelete by mutableStateOf(false)
    private var _canLocate by mutableStateOf(false)
    private var _sessionName by mutableStateOf<String?>(null)
    private val _originList = mutableListOf<MessageItemBean>() // 存放被拆分为多张图片前的原有数据
    val originList: List<MessageItemBean> = _originList
    /**
     * Holds the fileId or cli_msg_id of the latest deletion; as a StateFlow it does not re-emit a
     * value equal to the current one.
     */
    private val _deleteKey = MutableStateFlow<String?>(null)
    val deleteKey get() = _deleteKey

    val msgList: List<MessageItemBean> get() = _msgList
    var msgIndex
        get() = _msgIndex
        private set(value) {
            _msgIndex = value
        }
    val canReply get() = _canReply
    val canForward get() = _canForward
    val canDownLoad get() = _canDownLoad
    val canDelete get() = _canDelete
    val canLocate get() = _canLocate
    val sessionName get() = _sessionName


    fun readInitValue(navController: NavController) {
        if (!initialized) {
            initialized = true
            // The list is loaded before the index lookups below, which search _msgList.
            val msgList = navController.getObject<List<MessageItemBean>>("KEY_MSG_LIST")
            if (msgList != null) {
                addMsgList(msgList)
            }
            val msg = navController.getObject<MessageItemBean>("KEY_MSG")
            if (msg != null) run {
                // maxOf turns a not-found -1 into 0, so the viewer opens on the first image.
                msgIndex = maxOf(_msgList.indexOfFirst {
                    it.cli_msg_id == msg.cli_msg_id
                }, 0)
            }
            // This runs after the message lookup, so when both arguments exist the file id decides
            // the index.
            val fileId = navController.getObject<String>("KEY_FILE_ID")
            if (fileId != null) {
                msgIndex = maxOf(_msgList.indexOfFirst { it.fileId == fileId }, 0)
            }
            // The session is stored before refreshPermissions, whose coroutine reads sessionBean.
            navController.getObject<Session>("key_session")?.let { sessionBean = it }

            // 初始化权限
            val viewerMode = navController.getObject<Int>("key_photo_viewer_mode") ?: 0
            refreshPermissions(viewerMode)

            navController.getObject<String>("key_session_name")?.let { _sessionName = it }
        }
    }

    private fun refreshPermissions(viewerMode: Int) {
        viewModelScope.launch {
            // A thrown exception, or a null result, falls back to the default permissions for the
            // session.
            val state = runCatching { queryPhotoPermissions(this@ViewPhotoVM.sessionBean, viewerMode) }
                .getOrNull()
                ?: resolveDefaultPhotoPermissions(this@ViewPhotoVM.sessionBean).let {
                    // Viewer mode 1 keeps only the download flag from the defaults; any other
                    // mode, including the default 0, keeps them unchanged.
                    if (viewerMode == 1) it.copy(
                        canReply = false,
                        canForward = false,
                        canDelete = false,
                        canLocate = false,
                    ) else it
                }
            // Both the session-level copy and the observed state are set, so indexUpdate has a
            // baseline to narrow from.
            chatCanReply = state.canReply
            this@ViewPhotoVM._canReply = state.canReply
            chatCanForward = state.canForward
            this@ViewPhotoVM._canForward = state.canForward
            this@ViewPhotoVM._canDownLoad = state.canDownload
            this@ViewPhotoVM._canDelete = state.canDelete
            this@ViewPhotoVM._canLocate = state.canLocate
        }
    }

    /**
     * Image messages are kept as they are, a mixed message with one source is kept whole, one with
     * no sources is dropped, and one with several is split; a mixed message with 3 sources becomes
     * 3 consecutive entries.
     */
    private fun addMsgList(msgList: List<MessageItemBean>) {
        _originList.addAll(msgList)
        val data = mutableListOf<MessageItemBean>()
        msgList.forEach { item ->
            if (item.imageMsgContent != null) {
                data.add(item)
            }
            // Entries that have no mixed content stop here.
            val mixContent = item.mixMsgContent ?: return@forEach
            when (mixContent.sources.size) {
                0 -> {}
                1 -> {
                    data.add(item)
                }

                else -> {
                    // 多个图片内容，则拆分为多个item，用于预览时展示
                    mixContent.sources.forEach {
                        // The copy keeps cli_msg_id and changes only the payload to a single
                        // source, which is what lets mixStartAndEnd group the pieces again.
                        val typeItem = item.copy(
                            payload = GsonTools.toJson(mixContent.copy(sources = listOf(it)))
                        )
                        data.add(typeItem)
                    }
                }
            }
        }
        _msgList.addAll(data)
    }

    fun deletePhoto(fileId: String, msg: MessageItemBean) {
        _deleteKey.tryEmit(fileId)
        // Every flattened entry with this fileId is removed.
        _msgList.removeIf {
            it.fileId == fileId
        }
        viewModelScope.launch {
            _originList.removeIf {
                it.fileId == fileId
            }
        }
    }

    /**
     * Removing by cli_msg_id drops all split entries of the message at once, after deleteMessage
     * is asked to delete it, for everyone when forAll is true.
     */
    fun deleteMsg(msg: MessageItemBean, forAll: Boolean) {
        _deleteKey.tryEmit(msg.cli_msg_id)
        deleteMessage(msg.cli_msg_id, forAll)
        _msgList.removeIf {
            it.cli_msg_id == msg.cli_msg_id
        }
        viewModelScope.launch {
            _originList.removeIf {
                it.cli_msg_id == msg.cli_msg_id
            }
        }
    }

    /**
     * 获取index元素左右两侧cli_msg_id相同的元素的索引
     * @param index Int
     * @return Pair<Int, Int> start end, 相等的话，表示是单独图片
     */
    fun mixStartAndEnd(index: Int): Pair<Int, Int>? {
        // Example: for [A, B1, B2, B3, C], where the B entries share one cli_msg_id, index 2 gives
        // start 1 and end 3.
        var start = index
        var end = index
        val cli_msg_id = _msgList.getOrNull(index)?.cli_msg_id ?: return null

        // 遍历左侧
        val startIterator = _msgList.listIterator(index)
        // listIterator(index) begins before the element at index, so this loop only checks entries
        // to its left.
        while (startIterator.hasPrevious()) {
            // The index is read before previous() moves the cursor, so it matches currentItem.
            val currentIndex = startIterator.previousIndex()
            val currentItem = startIterator.previous() // 必须消耗元素
            if (currentItem.cli_msg_id != cli_msg_id) {
                break
            }
            start = currentIndex
        }

        // 遍历右侧
        val endIterator = _msgList.listIterator(index)
        // This loop begins at index itself, so end is never below index.
        while (endIterator.hasNext()) {
            val currentIndex = endIterator.nextIndex()
            val currentItem = endIterator.next() // 必须消耗元素
            if (currentItem.cli_msg_id != cli_msg_id) {
                break
            }
            end = currentIndex
        }

        // 是单个图片或单个图片+一段文本的情况
        if (start >= end) {
            val startItem = _msgList.getOrNull(start)
            val text: String = startItem?.mixMsgContent?.text?.content ?: ""
            if (text.isEmpty()) { // 没有文字图片不显示
                return null
            }
        }
        return start to end
    }


    /**
     * 将文件保存到公共存储（相册）
     * @return 执行成功的Uri，null表示失败
     */
    fun saveFileToGallery(
        context: Context,
        filePath: String,
        displayName: String
    ): Uri? {
        val file = File(filePath)
        // A missing or unreadable file returns null without a toast.
        if (!file.exists() || !file.canRead()) {
            return null
        }
        // 根据文件后缀确定图片类型
        val mimeType = when {
            filePath.lowercase().endsWith(".png") -> "image/png"
            filePath.lowercase().endsWith(".webp") -> "image/webp"
            filePath.lowercase().endsWith(".gif") -> "image/gif"
            else -> "image/jpeg"
        }
        // A name without a dot gets the MIME subtype as extension, so "photo" with a PNG file
        // becomes "photo.png"; a name with any dot is used unchanged.
        val fileName = if (!displayName.contains(".")) {
            val extension = mimeType.substringAfterLast("/").lowercase()
            "$displayName.$extension"
        } else {
            displayName
        }
        // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are in seconds,
        // hence the division.
        val currentTime = System.currentTimeMillis()

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.DATE_TAKEN, currentTime)
            put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000)
            put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000)
            // On Q and later, IS_PENDING keeps the new item hidden from other apps until the bytes
            // are written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val resolver = context.contentResolver
        // If the insert fails, this also returns null without a toast.
        val uri = resolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        ) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { outputStream ->
                file.inputStream().use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            // Clearing IS_PENDING publishes the finished item.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, contentValues, null, null)
            }
            // Before Q, a media scan broadcast makes the saved image show up in the gallery.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_save_successfully), ToastType.Save)
            uri
        } catch (e: Exception) {
            e.printStackTrace()
            // The inserted row is deleted so a failed copy leaves no empty entry behind.
            resolver.delete(uri, null, null)
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_save_failed), ToastType.Error)
            null
        }
    }


    override fun messageStatusChange(messageStatusChangedBean: MessageStatusChangedBean) {
        super.messageStatusChange(messageStatusChangedBean)
        // Every entry sharing the changed cli_msg_id is checked, so all split pieces of a message
        // are covered.
        _msgList.forEach {
            if (it.cli_msg_id == messageStatusChangedBean.cli_msg_id) {
                val msgItemBean = it.copy(status = messageStatusChangedBean.status)
                if (msgItemBean.isSendFail) {
                    // 检查是否有进度，-1不处理，否则移除进度
                    val msg_id = if (it.imageMsgContent != null && it.cli_msg_id != null) {
                        it.cli_msg_id
                    } else {
                        it.mixMsgContent?.sources?.firstOrNull()?.imageMsgContent?.file_id
                    }
                    if (msg_id != null) {
                        // Missing progress counts as 0 and is removed; only a stored -1 is left in
                        // place.
                        var progress = FileTransferProgressManager.getProgress(msg_id)?.value?.toFloat() ?: 0F
                        if (progress != -1F) {
                            FileTransferProgressManager.remove(msg_id)
                        }
                    }
                }
            }
        }
    }

    fun indexUpdate(index: Int) {
        // An out-of-range index leaves the flags unchanged; forwarding is false whenever there is
        // no session.
        _msgList.getOrNull(index)?.let {
            _canReply = chatCanReply && MsgUtils.isCanReplay(it,SessionUtils.isBot(sessionBean))
            _canForward = chatCanForward && (sessionBean?.let { su -> MsgUtils.isCanForward(it,su) } ?: false)
        }
    }
}
