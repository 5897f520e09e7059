/*
 * Models a file transfer progress event for one chat message; fileData parses the JSON in data
 * into a FileData on first read and caches it.
 */
package com.im.halochat.sdk.bean

import android.util.Log
import com.im.halochat.utils.JSONUtil

/**
 * 文件传输进度 data结构
 */
data class FileTransferProgress constructor(
    /**
     * 会话ID
     */
    val chat_id: String,

    /**
     * 客户端消息编号
     */
    val cli_msg_id: String,

    /**
     * 文件ID
     */
    val file_id: String,

    /**
     * 文件上下文
     */
    val context: String,

    /**
     * 错误信息
     */
    val error: String,

    /**
     * 数据
     */
    val data: String, //文件上传完成后的返回信息 data 结构 是 FileData.class 解析用

    /**
     * 文件传输进度
     */
    val progress: Float? = 0f,
) {
    val fileData: FileData?
        get() {
            if (fileDataInner == null) {
                // Parse errors are logged and give null rather than throwing; a null result is not
                // cached, so the next read parses again.
                val parsed: Any? = try {
                    val type = FileDataTypeToken().type
                    JSONUtil.toBean(data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                fileDataInner = parsed as FileData?
            }
            return fileDataInner
        }

    private var fileDataInner: FileData? = null
}
