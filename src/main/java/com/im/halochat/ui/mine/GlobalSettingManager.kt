/*
 * Fetches the signed-in user's privacy and message-expiry settings from the server, caches them in
 * local storage, and answers call-permission checks from that cache. A lazily built process-wide
 * instance holds the user id, and getSettingInfo writes keys prefixed with that id, which
 * canReceiveCall later reads. Chat-detail lookups pick the private or group endpoint by a "P_"
 * prefix on the chat id and store each chat's expiry under the id plus "_destroy". The user-info
 * helpers call their callback on both success and failure.
 */
package com.im.halochat.ui.mine

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.sdk.requestData
import com.im.halochat.ui.message.bean.UserInfo
import com.im.halochat.ui.mine.bean.PushDateBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GlobalSettingManager {

    /**
     * Read once when the singleton is first built, so every key this class writes or reads uses
     * that id unless the field is reassigned.
     */
    var mUserId = LocalDataHelper.getInstance(Constance.context).getString("userId", "") ?: ""

    companion object {

        /**
         * The property's getter would otherwise compile to getInstance(), clashing on the JVM with
         * the explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GlobalSettingManager() }

        fun getInstance(): GlobalSettingManager = instance

        /**
         * getSettingInfo reads "expire_duration", which is not in this list, and does not read
         * "screen_lock" or "msg_expire_time".
         */
        private val useProps = listOf<String>("call_in",
            "global_search",
            "message_in",
            "background_hidden",
            "screen_lock",
            "msg_expire_time"
        )

        fun getUseProps() = useProps

    }

    /**
     * 获取全局设置信息
     */
    suspend fun getSettingInfo() {
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.requestUserProps().apply {
            if (isSuccess) {
                // The inner catch logs and yields null for an Exception, and runCatching turns any
                // other Throwable into null, so a bad payload writes nothing.
                val map = kotlin.runCatching {
                    try {
                        GsonBuilder().create().fromJson<Map<String, String>>(data, object :
                            TypeToken<Map<String, String>>() {}.type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                }.getOrNull()

                // Keys not matched below are ignored. Any value other than "1" counts as off, so
                // {"call_in":"0"} stores the "nobody" label under "<id>_call_in".
                map?.forEach {
                    when (it.key) {
                        "message_in" -> {
                            // Stores the localized label rather than the raw flag, and
                            // canReceiveCall compares against the same string resource.
                            val messageIn =  if (it.value == "1") LanguageUtils.getUiStringCommon(R.string.filter_everybody) else LanguageUtils.getUiStringCommon(R.string.filter_nobody)
                            LocalDataHelper.getInstance(Constance.context).putString(mUserId + "_message_in", messageIn)
                        }
                        "global_search" -> {
                            LocalDataHelper.getInstance(Constance.context).putBoolean(mUserId + "_global_search", it.value == "1")
                        }
                        "background_hidden" -> {
                            LocalDataHelper.getInstance(Constance.context).putBoolean(mUserId + "_background_hidden", it.value == "1")
                        }
                        "expire_duration" -> {
                            // A non-numeric value becomes 0. The duration is saved per user and
                            // also copied into the process-wide default.
                            val du = it.value.toString().toLongOrNull() ?: 0L
                            LocalDataHelper.getInstance(Constance.context).putLong(mUserId + "_destroy", du)
                            Constance.DEFAULT_DESTROY_TIME = du
                        }
                        "call_in" -> {
                            val callIn =  if (it.value == "1") LanguageUtils.getUiStringCommon(R.string.filter_everybody) else LanguageUtils.getUiStringCommon(R.string.filter_nobody)
                            LocalDataHelper.getInstance(Constance.context).putString(mUserId + "_call_in", callIn)
                        }
                    }
                }
            }
        }
    }

    fun canReceiveMessage() {
        val messageIn = LocalDataHelper.getInstance(Constance.context).getString(mUserId + "_message_in", LanguageUtils.getUiStringCommon(R.string.filter_everybody))

    }

    fun canReceiveCall(): Boolean {
        val callIn = LocalDataHelper.getInstance(Constance.context).getString(mUserId + "_call_in", LanguageUtils.getUiStringCommon(R.string.filter_everybody))
        // A missing key falls back to the "everybody" label and a null read becomes "", so both
        // return true. Only a stored "nobody" label returns false.
        return (callIn ?: "") != LanguageUtils.getUiStringCommon(R.string.filter_nobody)
    }

    /**
     * Parses a push payload. A payload that fails to parse is logged and does nothing.
     */
    fun getChatDetails(content: String){
        val pushDateBean: PushDateBean? = try {
            GsonBuilder().create().fromJson<PushDateBean>(content, object :
                TypeToken<PushDateBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        pushDateBean?.apply {
            // The saved duration comes from the push payload, not from the detail response, which
            // the success callback ignores.
            if(chat_id.startsWith("P_"))  requestData({
                ChatRpo.chatDetail(chat_id)
            },{
                LocalDataHelper.getInstance(Constance.context).putLong(chat_id + "_destroy", expire_duration)
            },{})
            else  requestData({
                ChatRpo.chatGroupDetail(chat_id)
            },{
                LocalDataHelper.getInstance(Constance.context).putLong(chat_id + "_destroy", expire_duration)
            },{})
        }
    }

    /**
     * 通过session create 返回的 chatID来查询详情
     */
    fun getChatDetailsBySessionCreate(chatId: String) {
        // Unlike getChatDetails, this stores expire_duration taken from the detail response
        // itself.
        GlobalScope.launch {
            if(chatId.startsWith("P_")) requestData({
                ChatRpo.chatDetail(chatId)
            },{
                LocalDataHelper.getInstance(Constance.context).putLong(chatId + "_destroy", it.expire_duration)
            },{})
            else requestData({
                ChatRpo.chatGroupDetail(chatId)
            },{
                LocalDataHelper.getInstance(Constance.context).putLong(chatId + "_destroy", it.expire_duration)
            },{})
        }
    }

    fun getUserInfo(block: () -> Unit = {}){
        requestData({
            ChatRpo.getUserInfo()
        },{
            // Saved under a global key, not one prefixed with the user id.
            LocalDataHelper.getInstance(Constance.context).putString("user_short_name", it.username)
            // Called on both success and failure, so a caller's follow-up always runs.
            block()
        },{
            block()
        })
    }

    /**
     * Looks up the chat detail for chatId and hands the result to block, or null if the request
     * fails.
     */
    fun getUserInfo(chatId: String, block: (UserInfo?) -> Unit = {}){
        requestData({
            ChatRpo.chatDetail(chatId)
        },{
            block(it)
        },{
            block(null)
        })
    }
}
