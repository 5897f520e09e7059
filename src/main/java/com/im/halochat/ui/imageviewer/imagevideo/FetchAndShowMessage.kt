/*
 * Checks that a viewer item still has a stored message; if not, hides the reply, delete and skip
 * buttons and shows a not-found toast, otherwise shows the item on the main thread.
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

suspend fun fetchAndShowMessage(item: MessageItemBean?, customizer: MyViewerCustomizer){
    val chatId = item?.chat_id ?: ""
    val cliMsgId = item?.cli_msg_id ?: ""
    val msg = MsgUtils.getMsgByCId(chatId, cliMsgId)
    if (msg == null) withContext(Dispatchers.Main){
        customizer.button_reply?.visibility = View.GONE
        customizer.button_delete?.visibility = View.GONE
        customizer.button_skip?.visibility = View.GONE
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_message_is_not_exist))
    } else withContext(Dispatchers.Main){
        // Passes the original item; the fetched message only decides whether it is shown.
        showMessageItem(item, customizer)
    }

}
