/*
 * Opens a one-to-one chat with userId and returns its Session, or null on failure. The request
 * goes through the connections manager of the current user's AccountHelper, and the
 * connectionsManager argument only supplies the log tag. When the result code is 0, the data is
 * parsed into a Session with Gson.
 */
package com.im.halochat.sdk.im

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil

internal suspend fun createChat(userId: String,connectionsManager: ConnectionsManager): Session? {
    try {
        val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.createSingleChat(userId)
        if (result.code == 0) {
            // A malformed payload is logged and treated as no session
            val session: Session? = try {
                GsonBuilder().create().fromJson<Session>(result.data, object : TypeToken<Session>() {}.type)
            } catch (parseError: Exception) {
                Log.e("GsonTools", "error-->${parseError.message}")
                null
            }
            // Only a session that parsed is pushed to the message manager before it is returned.
            if (session != null) {
                AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.notifyFullSession(session)
            }
            return session
        } else {
            LogUtil.e(connectionsManager.TAG, "createChat-fail-->:${result.code}", true)
            return null
        }
    } catch (e: Exception) {
        // Exceptions from the request or from the lookups are logged and turned into null.
        e.printStackTrace()
        LogUtil.e(
            connectionsManager.TAG,
            "createChat-fail-->:${e.message}",
            true,
            e
        )
        return null
    }
}
