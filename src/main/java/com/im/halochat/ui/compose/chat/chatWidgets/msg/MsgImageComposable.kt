/*
 * Renders a chat image either as a zoomable view or as a sized, cropped image, taking its data
 * from a shared cache keyed by file id. A produceState coroutine starts from the cached value.
 * While that value is null or a ByteArray, it launches loaders that fetch a thumbnail, look up a
 * local file path, start a download, or watch FileTransferProgressManager until a transfer reaches
 * 100. Each loader that succeeds passes its result through MsgImage.putCache and makes the
 * returned value the displayed data. Images inside mixed messages are matched by fileId, while
 * single image messages are tracked by client message id.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.allowRgb565
import coil3.size.Precision
import coil3.size.Size
import coil3.size.SizeResolver
import com.example.androidcompose.ui.theme.FilePathUtil
import com.github.panpf.zoomimage.CoilZoomAsyncImage
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.ext.notIndicationCombinedClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.HaloUtils
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun MsgImage(
    modifier: Modifier = Modifier,
    fileId: String? = null,
    data: Any? = null,
    width: Float = 0f,
    height: Float = 0f,
    msg: MessageItemBean? = null,
    isZoomImage: Boolean = false,
    placeHolder: (@Composable () -> Unit)? = {
        ShimmerImageItem(
            modifier = modifier
        )
    },
    onClick: (() -> Unit)? = null,
    onLongPress: (() -> Unit)? = null
) {
    val width_ = width > 0
    val height_ = height > 0
    // The two dimensions count as known only when both are positive. For example, a width of 120
    // with a height of 0 gives false, which later selects Size.ORIGINAL and suppresses the
    // placeholder.
    val wh =  width_ && height_
    val context = LocalContext.current
    val density = LocalDensity.current

    val content = msg?.imageMsgContent
    // Finds the first source of a mixed message whose image file_id equals fileId. A null fileId
    // matches only sources whose file_id is also null.
    val mixed = msg?.mixMsgContent?.sources?.firstOrNull { it?.imageMsgContent?.file_id == fileId }?.imageMsgContent

    // 有 fileId 时先把传入的数据写入缓存，再以缓存内容作为初始值
    val cached = if (fileId != null) {
        if (data != null) {
            MsgImage.putCache(fileId, data)
        }
        MsgImage.cache[fileId]
    } else {
        null
    }

    // Keyed on fileId, so the producer and all its child coroutines are cancelled and restarted
    // when the id changes. Otherwise they keep running while the composable is shown.
    val imageData by produceState<Any?>(cached, fileId) {

        // A non-null value that is not a ByteArray is treated as final, so no loader runs. A
        // ByteArray still allows a better source, such as a file path, to replace it.
        if (value == null || value is ByteArray) {
            val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
            // The thumbnail request runs only when nothing at all is cached yet. Empty strings
            // stand in for a missing chat id or client message id.
            if (value == null && fileId != null) {
                launch {
                    val thumbnail = messageManager.getMediaThumbnailByFileId(
                        msg?.chat_id ?: "",
                        msg?.cli_msg_id ?: "",
                        fileId
                    ).data?.thumbnail
                    if (!thumbnail.isNullOrEmpty()) {
                        value = MsgImage.putCache(fileId, thumbnail)
                    } else {
                        // 轮询等待缓存中出现该文件的数据
                        while (true) {
                            val current = MsgImage.cache[fileId]
                            if (current != null && current.toString().isNotEmpty()) {
                                value = MsgImage.cache[fileId]?.let { MsgImage.putCache(fileId, it) }
                                break
                            }
                            delay(200)
                        }
                    }
                }
            }

            if (mixed != null && fileId != null) {
                launch {
                    // Holds the ids that still need downloading. An id is removed once a local
                    // file for it exists, and if the list ends up empty the download is skipped.
                    val fileIds = mutableListOf<String>(fileId)
                    messageManager.getMediaFileByFileId(listOf(fileId)).data?.forEach {
                        val path = it.file_path?.takeIf { File(it).exists() }
                        if (path != null) fileIds.remove(it.file_id)
                        (path ?: it.thumbnail)?.let {
                            value = MsgImage.putCache(fileId, it)
                        }
                    }

                    if (fileIds.isEmpty()) return@launch
                    messageManager.mediaFileDownload(
                        fileIds,
                        FilePathUtil.getDownloadPictureFolder().path
                    ).data?.firstOrNull()
                        ?.apply {
                            file_path?.takeIf { File(it).exists() }?.let {
                                value = MsgImage.putCache(fileId, it)
                            }
                        }
                }

                launch {
                    var job: Job? = null
                    // Each new key set cancels the previous progress watcher, and a new watcher
                    // starts only if this fileId is among the keys. This keeps at most one watcher
                    // alive per emission.
                    FileTransferProgressManager.keys.collectLatest {
                        job?.cancel()
                        if (it.contains(fileId)) {
                            job = launch {
                                FileTransferProgressManager.getProgress(fileId)?.collectLatest {
                                    // Once progress reaches 100, the file record is read again so
                                    // the finished local path replaces the thumbnail.
                                    if (it >= 100f) {
                                        messageManager.getMediaFileByFileId(listOf(fileId)).data?.forEach {
                                            val path = it.file_path?.takeIf { File(it).exists() }
                                            (path ?: it.thumbnail)?.let {
                                                value = MsgImage.putCache(fileId, it)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            val cliMsgId = msg?.cli_msg_id
            // Single image messages are resolved by client message id. Both of the following
            // coroutines need a non-empty id.
            if (content != null && !cliMsgId.isNullOrEmpty()) {
                launch {
                    // If a non-empty path is already known, it is cached under the content's
                    // file_id and the download is skipped. Otherwise downloadFile is started, and
                    // the watcher below picks up the result.
                    messageManager.getFileByClientMsgId(cliMsgId)?.path?.let {
                        if (it.isNotEmpty()) {
                            value = MsgImage.putCache(content.file_id, it)
                            return@launch
                        }
                    }
                    messageManager.downloadFile(msg)
                }

                launch {
                    var job: Job? = null
                    FileTransferProgressManager.keys.collectLatest {
                        job?.cancel()
                        if (it.contains(cliMsgId)) {
                            job = launch {
                                FileTransferProgressManager.getProgress(cliMsgId)?.collectLatest {
                                    if (it >= 100) {
                                        messageManager.getFileByClientMsgId(cliMsgId)?.apply {
                                            path?.let {
                                                if (it.isNotEmpty()) {
                                                    value = MsgImage.putCache(content.file_id, it)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The placeholder appears only when both dimensions are positive and neither the data argument
    // nor the produced data exists. Any other case falls through and renders with null data.
    if (placeHolder != null && wh && data == null && imageData == null) {
        placeHolder()
        return
    }

    if (isZoomImage) {
        // Using fileId as both the memory and disk cache key lets different data objects for the
        // same file share one cache entry in Coil.
        val model = ImageRequest.Builder(context)
            .apply {
                if (!fileId.isNullOrEmpty()) {
                    memoryCacheKey(fileId)
                    diskCacheKey(fileId)
                }
            }
            .data(imageData)
            .allowHardware(false)
            .build()

        return CoilZoomAsyncImage(
            model = model,
            contentDescription = null,
            modifier = modifier.fillMaxSize(),
            onLongPress = onLongPress?.let {
                { _: Offset ->
                    it()
                }
            },
            onTap = onClick?.let {
                { _: Offset ->
                    it()
                }
            }
        )
    } else {
        // 将浮点数转换为像素
        val width = scale(width.dp).value.roundToInt()
        val height = scale(height.dp).value.roundToInt()
        // 创建图片尺寸状态
        var sizeState = remember {
            mutableStateOf(
                if (wh) {
                    Size(
                        width,
                        height
                    )
                } else {
                    // 宽高未同时大于 0 时使用原始图片尺寸
                    Size.ORIGINAL
                }
            )
        }
        // 定义一个 SizeResolver 来动态确定目标图片尺寸
        var imageSize = remember(sizeState.value) {
            object : SizeResolver {
                // 当图片加载时会调用 size() 方法
                // 挂起函数返回当前 sizeState 的值
                override suspend fun size(): Size {
                    return sizeState.value
                }
            }
        }

        return AsyncImage(
            modifier = modifier
                .onSizeChanged {
                    // 更新 sizeState 变量以匹配新的可组合项大小
                    val width =
                        (it.width * density.density)
                            .roundToInt()
                    // The measured pixel size is multiplied by the density factor. For example, a
                    // width of 300 px with a density of 2.0 gives 600.
                    val height =
                        (it.height * density.density)
                            .roundToInt()
                    // Zero-sized layout passes are ignored, so the last valid size, or the initial
                    // size, is kept.
                    if (width > 0 && height > 0) {
                        sizeState.value = Size(width, height)
                    }
                }
                .then(if (onClick != null || onLongPress != null) Modifier.notIndicationCombinedClick(
                    onLongClick = onLongPress
                ) {
                    onClick?.invoke()
                } else Modifier),
            model = ImageRequest.Builder(context)
                .allowRgb565(true)
                .size(imageSize)
                // 允许加载的图片尺寸与目标尺寸不完全一致
                .precision(Precision.INEXACT)
                .data(imageData)
                .allowHardware(false)
                .build(),
            contentScale = ContentScale.Crop,
            contentDescription = null
        )
    }
}
