/*
 * Holds the photo list for sending a batch of photos to a chat and sends the batch. A Compose
 * state list of at most nine unique URIs is filled once from navigation arguments, then edited by
 * add, remove and move calls. sendMixMessage copies each given photo into the chat's picture
 * folder and uploads it. It collects one item per successful upload, then sends all items with the
 * text payload as one message of type 7 on an IO coroutine. sendMixMessage does nothing until
 * sessionBean has a chat_id, which readInitValue can set.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.net.Uri
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavController
import com.example.androidcompose.ui.theme.FilePathUtil
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.extension.getObject
import com.im.halochat.sdk.bean.MixMsgContent
import com.im.halochat.sdk.bean.MixMsgItemBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UploadMediaFile
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectMention
import com.im.halochat.utils.BitmapUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UriUtils
import com.quick.base.utils.GsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SendPhotoVM : BaseChatViewModel() {

    /**
     * Makes readInitValue run its body once per view model. Without it, a second call would append
     * the same URIs again, because addAll does not check for entries already in the list.
     */
    private var initialized = false

    /**
     * A snapshot state list, so Compose redraws on every add, remove or move. uriList returns this
     * same live list as a read-only List, not a copy.
     */
    private val _uriList = mutableStateListOf<Uri>()

    /**
     * 获取照片URI列表
     */
    val uriList: List<Uri>
        get() = _uriList

    /** 拖动中（缩略图显示删除） */
    val dragging = mutableStateOf(false)

    /** 正在拖动的缩略图下标，-1 表示没有 */
    val draggingIndex = mutableIntStateOf(-1)

    /**
     * 读取初始化参数
     * @param navController
     */
    fun readInitValue(navController: NavController) {
        if (!initialized) {
            initialized = true
            val photoUriArray = navController.getObject<Array<Uri>>("key_photo_uri_array")
            if (photoUriArray != null) {
                // Duplicates are removed before the cap is applied, so repeats do not take up
                // slots. For example, eleven URIs with two repeats leave nine unique ones, all
                // kept in their first-seen order.
                _uriList.addAll(photoUriArray.toList().distinct().take(MAX_NUM))
            }
            val session = navController.getObject<Session>("key_session")
            // sessionBean is only overwritten when the argument is present; otherwise it keeps its
            // current value.
            if (session != null) {
                this.sessionBean = session
            }
        }
    }

    /**
     * 添加照片
     * @param uriArray
     */
    fun addPhoto(uriArray: Array<out Uri?>?) {
        // Each URI is added only while fewer than nine are held and it is not already present.
        // Extras are dropped silently. For example, with eight held and [x, y] passed, x is added
        // and y is ignored.
        uriArray?.distinct()?.filterNotNull()?.forEach { uri ->
            if (_uriList.size < MAX_NUM && !_uriList.contains(uri)) {
                _uriList.add(uri)
            }
        }
    }

    /**
     * 删除照片
     * @param uri
     */
    fun removePhoto(uri: Uri) {
        // The list holds no duplicates, so this removes the only match. An absent URI leaves the
        // list unchanged.
        _uriList.remove(uri)
    }

    fun deletePhoto(uri: Uri) = removePhoto(uri)

    /**
     *  发送混合消息
     * @param photoList
     * @param text
     * @param atInfoList
     */
    fun sendMixMessage(photoList: List<Uri>, text: String? = "", atInfoList: List<Entity> = listOf()) {
        val chatId = sessionBean?.chat_id ?: return
        // Filled only inside the coroutine, in photo order. A photo that fails at any step adds no
        // item. If all photos fail, the message still goes out with only the text payload.
        val array = java.util.ArrayList<MixMsgItemBean>()
        // A GlobalScope job is not tied to this view model, so the send keeps running after the
        // screen is closed.
        GlobalScope.launch(Dispatchers.IO) {
            // Work on copies so later changes to the caller's lists don't affect this send
            val photos = photoList.toList()
            val atInfos = atInfoList.toList()
            photos.forEach { uri ->
                runCatching {
                    val path = UriUtils.getFileAbsolutePath(Constance.context, uri)
                    path?.let {
                        kotlin.run {
                            val mimeType = UriUtils.getType(Constance.context, uri) ?: ""
                            // Takes the text after the last slash, for example
                            // "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no slash is kept
                            // whole, because lastIndexOf returns -1.
                            val fileName = path.substring(path.lastIndexOf("/") + 1)
                            val targetFile = FileUtils.createFile(FilePathUtil.getChatPictureFolder(chatId), fileName)
                            UriUtils.copyFile(Constance.context, uri, targetFile)
                            val extension: String = targetFile.extension
                            // The bitmap is decoded only to read its width and height, and is
                            // recycled right away.
                            val bitmap = UriUtils.uriToBitmap(Constance.context, uri)
                            bitmap?.let {
                                val width: Int = it.width
                                val height: Int = it.height
                                bitmap.recycle()
                                val thumbnail = BitmapUtils.getThumbnailBase64FromUri(Constance.context, uri)
                                val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
                                // Each photo is uploaded on its own, and only the file_id of the
                                // first result is used.
                                val res = messageManager.mediaFileUpload(
                                    listOf(
                                        UploadMediaFile(
                                            file_type = 2,
                                            file_name = fileName,
                                            file_path = targetFile.path,
                                            thumbnail = thumbnail ?: ""
                                        )
                                    )
                                )
                                res.data?.let { r ->
                                    r.firstOrNull()?.let {
                                        it.file_id?.let { fileId ->
                                            FileTransferProgressManager.update(fileId, 2f, true)
                                            array.add(
                                                MixMsgItemBean(
                                                    2,
                                                    GsonUtil.toJson(
                                                        FileSendBean(
                                                            name = fileName,
                                                            size = targetFile.length(),
                                                            type = mimeType,
                                                            ext = extension,
                                                            width = width,
                                                            height = height,
                                                            file_id = fileId
                                                        )
                                                    )
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Built only after every upload has finished, so the message waits for the slowest
            // photo.
            val payloadBean = buildPayLoad(text ?: "", atInfos, true)
            // In group chats, entities from detectMention are appended to a copy of the payload's
            // entities.
            if (SessionUtils.isGroup(chatId)) {
                detectMention(text ?: "", atInfos, true).let {
                    payloadBean.entities = payloadBean.entities.toMutableList().apply {
                        addAll(it)
                    }
                }
            }
            val mixMsgContent = MixMsgContent(payloadBean, array)
            // Encryption is treated as on when the setting is missing, which selects msgAction 2.
            val encrypEnable = LocalDataHelper.getInstance(Constance.context).getBoolean("encrypted", true)
            AccountHelper.getInstance(HaloUtils.getUserId())
                .sendMessageHelper.sendChatMsg(
                    msg = GsonUtil.toJson(mixMsgContent),
                    msgType = 7,
                    receiveId = chatId,
                    chatId = chatId,
                    atList = atInfos.map { it.user?.user_id ?: "" },
                    msgAction = if (encrypEnable) 2 else 1
                )
        }
    }

    /**
     * 移动照片
     * @param from
     * @param to
     */
    fun moveItem(from: Int, to: Int) {
        // The target index applies to the list after removal. For example, [a,b,c] with from 0 and
        // to 2 gives [b,c,a]. Indices out of range throw IndexOutOfBoundsException.
        val item = _uriList.removeAt(from)
        _uriList.add(to, item)
    }

    companion object {
        /**
         * This limit is enforced only by readInitValue and addPhoto. sendMixMessage sends whatever
         * list it is given.
         */
        const val MAX_NUM = 9
    }

}
