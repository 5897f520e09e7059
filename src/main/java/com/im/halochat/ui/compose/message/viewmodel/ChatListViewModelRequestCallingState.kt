/*
 * Asks the server whether the other user in a one-to-one chat is in a media call, then shows or
 * hides that chat's calling indicator to match. A failed request, an unparsable body or a reply
 * without data leaves the indicator unchanged.
 */
package com.im.halochat.ui.compose.message.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.bean.MediaStatusBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Suspends on the network post, so it must be called from a coroutine. The UI changes are launched
 * separately on the main dispatcher.
 */
private suspend fun ChatListViewModel.requestCallingState(chatId: String) {
        val map = HashMap<String, Any>()
        // The body holds a one-element user_ids list derived from the chat id.
        map["user_ids"] = listOf(SessionUtils.getSingleUerId(chatId))
        val result = connectionManager.haloPost("/api/v2/chat/status",
                                                null,
                                                GsonTools.toJson(map).toByteArray(Charsets.UTF_8),
                                               )
        if (result.code == 0) {
            // A response body that fails to parse is logged and treated as no result
            val chatResult: CommonResult<MediaStatusBean>? = try {
                val type = object : TypeToken<CommonResult<MediaStatusBean>>() {}.type
                JSONUtil.toBean(result.data, type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            // Two separate codes gate the update: the transport result must be 0 and the parsed
            // envelope must be 1.
            if (chatResult != null && chatResult.code == 1 && chatResult.data != null) {
                val bean = chatResult.data
                // A null or empty media_call hides the indicator. Any non-empty value shows it.
                if (!bean?.media_call.isNullOrEmpty()) {
                    viewModelScope.launch(Dispatchers.Main) {
                            showCallingState(chatId)
                        }
                } else {
                    viewModelScope.launch(Dispatchers.Main) {
                            hideCallingState(chatId)
                        }
                }
            }
        }

    }
