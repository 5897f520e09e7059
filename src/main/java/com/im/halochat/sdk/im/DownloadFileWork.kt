/*
 * Starts the download of the file attached to one chat message. It first makes sure the chat file
 * folder for the message's cli_msg_id exists, then reads the file metadata from the message
 * payload. It then suspends on the manager's download call and returns that result.
 */
package com.im.halochat.sdk.im

import android.util.Log
import com.example.androidcompose.ui.theme.FilePathUtil
import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.JSONUtil
import java.io.File
import java.lang.reflect.Type

class DownloadFileWork(val msgItemBean: MessageItemBean, val manager: MessageManager, val filePath: String) {

    suspend fun run(): ReqResult? {
        // Without a cli_msg_id there is no folder to create and no id to pass, so run returns null
        // and nothing is downloaded.
        val cliMsgId = msgItemBean.cli_msg_id ?: return null
        FileUtils.createFolder(File(FilePathUtil.getChatFileFolder(cliMsgId)))
        val fileSendBean: FileSendBean? = try {
            val type: Type = object : TypeToken<FileSendBean>() {}.type
            JSONUtil.toBean(msgItemBean.payload, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        // A payload that fails to parse, or has a null meta, still starts the download with an
        // empty meta string.
        return manager.fileTransferDownload(msgItemBean.chat_id, cliMsgId, fileSendBean?.meta ?: "", filePath)
    }
}
