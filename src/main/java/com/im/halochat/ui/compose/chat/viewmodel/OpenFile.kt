/*
 * Finds the locally stored file for a message by its client message id, using the current user's
 * message manager, and opens that file's absolute path.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.content.Context
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.HaloUtils

suspend fun BaseChatViewModel.openFile(cliMsgId: String, context: Context) {
    val messageManager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
    val localFile = messageManager.getFileByClientMsgId(cliMsgId)
    // When no local file exists, the call does nothing.
    if (localFile != null) {
        FileUtils.openFile(context, localFile.absolutePath)
    }
}
