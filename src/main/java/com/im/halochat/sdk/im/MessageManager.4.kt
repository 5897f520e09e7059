package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.MediaFile
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.Thumbnail
import com.im.halochat.ui.call.bean.FilePathBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LogUtil
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class MessageManager() : NotifyCallBack {
    private val chatSdk: HaloChatSdk
    suspend fun downloadFile(msgItemBean: MessageItemBean, filePath: String): ReqResult = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            val callStack = Thread.currentThread().stackTrace
            val caller = callStack.drop(3).firstOrNull { it.className.startsWith("com.im.halochat") }
            val target = caller?.let { "${it.className.split('.').filter { it.isNotEmpty() }.joinToString("$")}:${it.lineNumber}" } ?: "Unknown"
            val procId = UUID.randomUUID().toString().replace("-", "_")
            LogUtil.d("HaloSDK", "$target start:$procId\n downloadFile：msgItemBean：$msgItemBean file_path：$filePath")
            val startTime = System.currentTimeMillis()
            val callback = object : OpCallBack {
                override fun onSuccess() {
                    LogUtil.d(FileTransferProgressManager.TAG, "downloadFile download callback onSuccess: 1:${msgItemBean.clientMsgId} 2:${msgItemBean.localFilePath}")
                    continuation.resume(ReqResult.Success(filePath))
                    val cost = System.currentTimeMillis() - startTime
                    LogUtil.d("HaloSDK", "$target end:$procId\ncost:$cost"  + " file downSuccess:$filePath")
                    if (msgItemBean.clientMsgId != null && msgItemBean.localFilePath != null) {
                        FileTransferProgressManager.update(msgItemBean.clientMsgId!!,100f)
                        CoroutineScope(Dispatchers.IO.plus(Job())).launch {
                            EventFlowHub.sendEvent(SdkEvent.AttachmentChange(msgItemBean.clientMsgId!!,msgItemBean.localFilePath!!,msgItemBean.chatId?:"",true))
                        }
                    }else{
                        LogUtil.e(FileTransferProgressManager.TAG,"downloadFile download project error:clientMsgId:${msgItemBean.clientMsgId} localFilePath:${msgItemBean.localFilePath}")
                    }
                    FileTransferProgressManager.removeCallback(msgItemBean.localFilePath ?: "")
                    FileDownloadCallbackRegistry.remove(msgItemBean.clientMsgId ?: "")
                }
                override fun onError(errCode: Int, errMsg: Array<out String>?) {
                    LogUtil.d(FileTransferProgressManager.TAG, "downloadFile download callback onError: 1:${msgItemBean.clientMsgId} 2:${msgItemBean.localFilePath} 2:${msgItemBean.fileId}")
                    continuation.resume(ReqResult.Failure(SystemParameters.SDK_ERROR_CODE, "$errCode", "downloadFile download onError"))
                    val cost = System.currentTimeMillis() - startTime
                    LogUtil.e("HaloSDK", "$target end:$procId\ncost:$cost"  + " file downFailure:$filePath", Exception())
                    if (msgItemBean.clientMsgId != null && msgItemBean.localFilePath != null) {
                        FileTransferProgressManager.update(msgItemBean.clientMsgId!!,-1f)
                        CoroutineScope(Dispatchers.IO.plus(Job())).launch {
                            EventFlowHub.sendEvent(SdkEvent.AttachmentChange(msgItemBean.clientMsgId!!,msgItemBean.localFilePath!!,msgItemBean.chatId?:"",false))
                        }
                    }else{
                        LogUtil.e(FileTransferProgressManager.TAG,"downloadFile download project error:clientMsgId:${msgItemBean.clientMsgId} localFilePath:${msgItemBean.localFilePath}")
                    }
                    FileTransferProgressManager.removeCallback(msgItemBean.localFilePath ?: "")
                    FileDownloadCallbackRegistry.remove(msgItemBean.clientMsgId ?: "")
                }
            }
            FileDownloadCallbackRegistry.register(msgItemBean.clientMsgId ?: "", callback)
            chatSdk.downloadFile(msgItemBean, filePath, callback)
        }
    }
    suspend fun cancelFileTransfer(transferId: String):
            ReqResult = suspendCancellableCoroutine { continuation ->
        if(FileTransferProgressManager.keys.value.contains(transferId)){
            val flow = FileTransferProgressManager.getProgress(transferId)
            if(flow?.value != 100F){
                FileTransferProgressManager.update(transferId,-1f)
            }
        }
        chatSdk.cancelFileTransfer(transferId, cancelFileTransferCallback(continuation))
    }
    suspend fun getFileByCliMsgId(cliMsgId: String): ReqResultT<FilePathBean> {
        val params = mapOf(
            "" to cliMsgId
        )
        return suspendCancellableCoroutine { continuation ->
            val callStack = Thread.currentThread().stackTrace
            val caller = callStack.drop(3).firstOrNull { it.className.startsWith("com.im.halochat") }
            val target = caller?.let { "${it.className.split('.').filter { it.isNotEmpty() }.joinToString("$")}:${it.lineNumber}" } ?: "Unknown"
            val procId = UUID.randomUUID().toString().replace("-", "_")

            LogUtil.d("HaloSDK", "$target start:$procId\ngetFileByCliMsgId$params")
            val startTime = System.currentTimeMillis()
            chatSdk.getFileByCliMsgId(cliMsgId, getFileByCliMsgIdCallback("", procId, startTime, continuation))
        }
    }


    /**
     * 根据客户端消息 ID（cliMsgId）获取文件
     *
     * 该函数通过客户端消息 ID 查询本地是否已下载对应的文件，
     * 若文件存在且有效（长度大于 0），则返回文件对象，
     * 否则返回 null。
     *
     * @param cliMsgId 消息的客户端 ID，用于查询对应的文件
     * @return File? 成功时返回文件对象，失败或文件不存在时返回 null
     */
    suspend fun getFileByClientMsgId(cliMsgId: String): File? {
        // 调用 getFileByCliMsgId 获取文件
        val result = getFileByCliMsgId(cliMsgId).takeIf { it.isSuccess }
        // 如果结果为 null 或者文件路径为空，则返回 null
        result?.data?.file_path?.also { filePath ->
            // 创建文件对象并检查文件是否存在且有效（长度大于 0）
            val file = File(filePath)
            if (file.exists() && file.length() > 0) {
                return file
            }
        }
        return null
    }
    /**
     * 根据文件 ID 获取媒体文件
     *
     * 该函数根据一组文件 ID 查询相关的媒体文件，并返回媒体文件信息。
     * 该操作发送请求并通过协程异步处理结果。
     *
     * @param idList 文件 ID 列表，用于标识媒体文件
     * @return ReqResultT<List<MediaFile>> 包含媒体文件信息的结果对象
     */
    suspend fun getMediaFileByFileId(idList: List<String>):
            ReqResultT<List<MediaFile>> {
        // 构建请求参数，包括文件 ID 列表
        val params = mapOf(
            "idList" to idList // 文件 ID 列表
        )
        return suspendCancellableCoroutine { continuation ->
            // 获取当前线程的调用栈信息，用于日志记录和调试
            val callStack = Thread.currentThread().stackTrace
            // 从调用栈中查找并获取调用方信息（排除当前方法的调用栈）
            val caller = callStack.drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
            // 格式化调用方信息，便于日志展示
            val target = caller?.let {
                val className = it.className
                    .split('.')
                    .filter { it.isNotEmpty() }
                    .joinToString("$")
                "$className:${it.lineNumber}"
            } ?: "Unknown"
            // 生成当前请求的唯一标识符，用于跟踪
            val procId = UUID.randomUUID().toString().replace("-", "_")
            // 记录请求参数，方便后续的日志追踪和调试
            LogUtil.d("HaloSDK", "$target start:$procId\ngetMediaFileByFileId$params")
            // 获取当前时间，用于记录请求发送时间，便于日志分析
            val startTime = System.currentTimeMillis()
            // 调用 chatSdk 获取媒体文件信息，并传递回调接口以处理结果
            chatSdk.getMediaFileByFileId(
                GsonTools.toJson(idList), // 将文件 ID 列表转为 JSON 字符串
                // 获取媒体文件信息的回调接口
                getMediaFileByFileIdCallback("getMediaFileByFileId", procId, startTime, continuation)
            )
        }
    }
    /**
     * 根据文件 ID 获取媒体缩略图
     *
     * 该函数根据文件 ID 获取对应的媒体缩略图。
     * 通过协程异步调用，结果包含缩略图的相关信息。
     *
     * @param chatId 聊天 ID，标识该文件属于哪个聊天（默认为空字符串）
     * @param cliMsgId 消息的客户端 ID，标识该文件属于哪条消息（默认为空字符串）
     * @param fileId 文件 ID，标识需要获取缩略图的文件（默认为空字符串）
     * @return ReqResultT<Thumbnail> 包含缩略图信息的结果对象
     */
    suspend fun getMediaThumbnailByFileId(chatId: String = "", cliMsgId: String = "", fileId: String = ""):
            ReqResultT<Thumbnail> {
        // 构建请求参数，包括聊天 ID、消息 ID 和文件 ID
        val params = mapOf(
            "chatId" to chatId, // 聊天 ID
            "cliMsgId" to cliMsgId, // 消息 ID
            "fileId" to fileId // 文件 ID
        )
        return suspendCancellableCoroutine { continuation ->
            // 获取当前线程的调用栈信息，用于日志记录和调试
            val callStack = Thread.currentThread().stackTrace
            // 从调用栈中查找并获取调用方信息（排除当前方法的调用栈）
            val caller = callStack.drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
            // 格式化调用方信息，便于日志展示
            val target = caller?.let {
                val className = it.className
                    .split('.')
                    .filter { it.isNotEmpty() }
                    .joinToString("$")
                "$className:${it.lineNumber}"
            } ?: "Unknown"
            // 生成当前请求的唯一标识符，用于跟踪
            val procId = UUID.randomUUID().toString().replace("-", "_")
            // 记录请求参数，方便后续的日志追踪和调试
            LogUtil.d("HaloSDK", "$target start:$procId\ngetMediaThumbnailByFileId$params")
            // 获取当前时间，用于记录请求发送时间，便于日志分析
            val startTime = System.currentTimeMillis()
            // 如果传入的任意一个参数不为空（即有效的请求参数），则发起请求
            if (!(chatId.isEmpty() && cliMsgId.isEmpty() && fileId.isEmpty())) {
                // 调用 chatSdk 获取缩略图，并传递回调接口以处理结果
                chatSdk.getMediaThumbnailByFileId(
                    chatId,cliMsgId,fileId, // 传递聊天 ID、消息 ID 和文件 ID
                    // 获取缩略图的回调接口
                    getMediaThumbnailByFileIdCallback("getMediaThumbnailByFileId", procId, startTime, continuation)
                )
            }
        }
    }
    /**
     * 批量根据文件 ID 获取媒体缩略图
     *
     * 该函数根据多个文件 ID 获取对应的媒体缩略图。
     * 通过传入文件 ID 列表，返回相应文件的缩略图信息。
     *
     * @param fileIdList 文件 ID 列表，标识需要获取缩略图的文件
     * @return ReqResultT<List<Thumbnail>> 包含缩略图信息的结果对象
     */
    suspend fun getMediaThumbnailByFileIds(fileIdList: List<String>):
            ReqResultT<List<Thumbnail>> {
        // 构建请求参数，包括文件 ID 列表
        val params = mapOf(
            "fileIdList" to fileIdList // 文件 ID 列表
        )
        return suspendCancellableCoroutine { continuation ->
            // 获取当前线程的调用栈信息，用于日志记录和调试
            val callStack = Thread.currentThread().stackTrace
            // 从调用栈中查找并获取调用方信息（排除当前方法的调用栈）
            val caller = callStack.drop(3)
                .firstOrNull { it.className.startsWith("com.im.halochat") }
            // 格式化调用方信息，便于日志展示
            val target = caller?.let {
                val className = it.className
                    .split('.')
                    .filter { it.isNotEmpty() }
                    .joinToString("$")
                "$className:${it.lineNumber}"
            } ?: "Unknown"
            // 生成当前请求的唯一标识符，用于跟踪
            val procId = UUID.randomUUID().toString().replace("-", "_")
            // 记录请求参数，方便后续的日志追踪和调试
            LogUtil.d("HaloSDK", "$target start:$procId\ngetMediaThumbnailByFileIds$params")
            // 获取当前时间，用于记录请求发送时间，便于日志分析
            val startTime = System.currentTimeMillis()
            // 如果文件 ID 列表不为空，则发起请求
            if (fileIdList.isNotEmpty()) {
                // 调用 chatSdk 获取缩略图列表，并传递回调接口以处理结果
                chatSdk.getMediaThumbnailByFileIds(
                    GsonTools.toJson(fileIdList), // 将文件 ID 列表转为 JSON 字符串
                    getMediaThumbnailByFileIdsCallback("getMediaThumbnailByFileIds", procId, startTime, continuation)
                )
            }
        }
    }

}
