/*
 * Confirms a viewer item's message still exists before skipping it; a missing message hides the
 * three action buttons and shows a not-found toast, otherwise the action sheet is dismissed and
 * the controller skips the item.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import android.view.View
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.MsgUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchAndSkipMessage(item: MessageItemBean?, customizer: MyViewerCustomizer){
    val chatId = item?.chat_id ?: ""
    val cliMsgId = item?.cli_msg_id ?: ""
    val msg = MsgUtils.getMsgByCId(chatId, cliMsgId)
    if (msg == null) withContext(Dispatchers.Main){
        customizer.button_reply?.visibility = View.GONE
        customizer.button_delete?.visibility = View.GONE
        customizer.button_skip?.visibility = View.GONE
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_message_is_not_exist))
    } else withContext(Dispatchers.Main){
        customizer.viewerActions?.dismiss()
        // Unlike the reply path, skip receives the original item rather than the fetched message.
        ImageVideoController.getInstance().skip(item)
    }
}
