package com.im.halochat.sdk.im

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.BotSecLoginBean
import com.im.halochat.sdk.bean.BotWalletBean
import com.im.halochat.sdk.bean.BotWecomleMsgBean
import com.im.halochat.sdk.bean.MessagesBean
import com.im.halochat.sdk.bean.PutMultiSelectedMessagesResult
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class MessageManager() {


 suspend   fun onLineMsgPush(messagesBean: MessagesBean) {
     // Looked up once for the whole batch and may be null. For 716 and 719, name and avatar then
     // fall back to empty strings.
     val session = SessionUtils.getSessionByChatId(messagesBean.chat_id)
     messagesBean.messages.forEach {
         // Payload types other than 703, 716 and 719 are ignored.
         when(it.payload_type){
             // security login bot message
             703 -> {
                 val msg = GsonTools.parseResponseBean2<BotSecLoginBean>(it.payload)
                 Log.d(TAG, "onMessageReceived  ---------- !!!!!! ${session?.name}  ${msg?.title} ")
                 // Each notification is posted on the main thread, one message at a time, so
                 // notifications follow the order of the batch.
                 withContext(Dispatchers.Main){
                     secLoginNotification(messagesBean, it, session, msg)
                 }
             }
             // welcome bot message
             716 -> {
                 val msg = GsonTools.parseResponseBean2<BotWecomleMsgBean>(it.payload)
                 Log.d(TAG, "onMessageReceived  ---------- !!!!!! ${session?.name}  ${msg} ")
                 withContext(Dispatchers.Main) {
                     handleChatNotification(
                         messagesBean.chat_id,
                         it.message_id ?: "",
                         session?.name ?: "",
                         msg?.content ?: "",
                         session?.avatar ?: ""
                     )
                 }
             }
             // wallet bot message
             719 -> {
                 val msg = GsonTools.parseResponseBean2<BotWalletBean>(it.payload)
                 Log.d(TAG, "onMessageReceived  ---------- !!!!!! ${session?.name}  ${msg} ")
                 withContext(Dispatchers.Main) {
                     // Title and body are fixed text, so the parsed payload is only logged.
                     handleChatNotification(
                         messagesBean.chat_id,
                         it.message_id ?: "",
                         "Wallet Transactions",
                         "You received a transfer",
                         session?.avatar ?: ""
                     )
                 }
             }

         }
     }
   }


    class PutMultiSelectedMessagesCallback(
        private val functionName: String,
        private val uuid: String,
        private val startTime: Long,
        private val cont: CancellableContinuation<ReqResultT<PutMultiSelectedMessagesResult?>>
    ) : OpCallBack {
        override fun onResult(message: String, code: Int, data: String) {
            LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
            val parsedData: PutMultiSelectedMessagesResult? = try {
                JSONUtil.gson.fromJson(data, object : TypeToken<PutMultiSelectedMessagesResult>() {}.type)
            } catch (e: Exception) {
                LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}",true)
                null
            }
            // Resumes even when parsing fails, so the suspended caller always receives the message
            // and code, with null data. A second onResult call would resume twice and throw.
            cont.resume(ReqResultT(message, code, parsedData))
        }
    }

    class SetSessionAllReadCallback(
        private val coroutine: CancellableContinuation<ReqResult>
    ) : OpCallBack {
        override fun onResult(message: String, code: Int, data: String) {
            // The empty cancellation handler lets a result that arrives after cancellation be
            // dropped quietly. The data string is passed on unparsed.
            coroutine.resume(ReqResult(message, code, data)) {}
        }
    }
    class RetryDecryptStoreCallback(
        private val functionName: String,
        private val uuid: String,
        private val startTime: Long,
        private val cont: CancellableContinuation<ReqResultT<Int?>>
    ) : OpCallBack {
        override fun onResult(message: String, code: Int, data: String) {
            LogUtil.d("HaloSDK", "$functionName end:$uuid cost:${System.currentTimeMillis() - startTime}\nmessage: $message\ncode: $code\ndata: $data")
            val parsedData: Int? = try {
                JSONUtil.gson.fromJson(data, object : TypeToken<Int>() {}.type)
            } catch (e: Exception) {
                LogUtil.e("HaloSDK", "JSON parse failed: ${e.message}",true)
                null
            }
            // Data that is not an integer, or cannot be parsed, gives null data rather than
            // leaving the caller suspended.
            cont.resume(ReqResultT(message, code, parsedData))
        }
    }

}
