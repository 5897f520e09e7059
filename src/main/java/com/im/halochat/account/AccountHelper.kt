/*
 * Gives each account string one helper that owns a HaloChatSdk and hands it, with the account, to
 * per-account message, sticker, connection and send managers. The init call drives startup: it
 * reads the stored user config, starts the SDK if needed, sets the network token, then starts the
 * message, connection and sticker managers and launches a token refresh check. Readiness needs
 * both the SDK's own init state and the HaloUtils flag, which init clears first and sets only
 * after a token is accepted. The suspend helpers turn one-shot SDK callbacks into coroutine
 * results, and release shuts the SDK and every manager down.
 */
package com.im.halochat.account

import com.example.androidcompose.ui.theme.FilePathUtil
import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.base.getNewUniqueId
import com.im.halochat.launage.LanguageManager
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.im.ConnectionsManager
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.sdk.im.SendMessageHelper
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.utils.CoroutineThreadUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.Tools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AccountHelper private constructor(private val account: String) {

    /**
     * Created on first use, so a helper builds no SDK object until a manager getter, isInit, init
     * or release touches it; every SDK-backed manager below receives this same instance.
     */
    internal val mChatSdk by lazy { HaloChatSdk() }

    companion object {
        @Volatile
        private var instance: AccountHelper? = null

        private val instances = HashMap<String, AccountHelper>()
        /**
         * Locking on the companion makes lookup and insert one step, so two threads asking for the
         * same account get the same helper; for example, getInstance("a") called twice returns one
         * object.
         */
        fun getInstance(account: String): AccountHelper {
            // The cached field holds the helper created last, and each account string keeps its
            // own helper in the map.
            return synchronized(this) {
                instances[account] ?: AccountHelper(account).also {
                    instances[account] = it
                    instance = it
                }
            }
        }
    }

    /**
     * Each getter looks its manager up again on every read rather than caching it, and the
     * SDK-backed ones are passed this helper's SDK.
     */
    val languageManager get() = LanguageManager.getInstance(account)

    val messageManager get() = MessageManager.getInstance(account, mChatSdk)

    val stickerManager get() = StickerManager.getInstance(account, mChatSdk)

    val userConfigManager get() = UserConfigManager.getInstance(account)

    val sendMessageHelper get() = SendMessageHelper.getInstance(account, mChatSdk)

    val connectionsManager get() = ConnectionsManager.getInstance(account, mChatSdk)

    // The managers in the getter-call form some callers use.
    @JvmName("messageManagerOf")
    fun getMessageManager() = messageManager

    @JvmName("connectionsManagerOf")
    fun getConnectionsManager() = connectionsManager

    /**
     * nSetNetworkToken回调，成功后才会初始化一些数据
     */
    fun isInit() = mChatSdk.isInit() && HaloUtils.isInitImSdk

    /**
     * Suspends until the SDK answers and wraps its message, code and data unchanged in a
     * ReqResult; a nonzero code is not turned into an exception.
     */
    suspend fun getLogDbPath(): ReqResult = suspendCancellableCoroutine {
        mChatSdk.getLogDbPath(object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                it.resume(ReqResult(message, code, data)) {}
            }
        })
    }

    /**
     * Resolves to true only when the SDK answers code 0; any other code gives false.
     */
    suspend fun updateToken(token: String): Boolean = suspendCancellableCoroutine {
        mChatSdk.nSetNetworkToken(token, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                it.resume(code == 0) {
                    LogUtil.d(
                        "TokenExpiry",
                        "[updateToken] sdk token success: !!!!!!!!!!!!!!!!!!!",
                        true
                    )
                }
            }
        })
    }

    /**
     * 先initSDK，再setToken
     * 初始化成功后，才能使用metaInfo，sendChannelMessage等消息相关的功能
     * 使用的时候，应该这样调用
    AccountHelper.getInstance(uid).init {
            if (it) {
             //初始化成功，可以调用metaInfo等相关操作
             }
        }
     */

    fun init(callback: ((success: Boolean) -> Unit)? = null) {
        // Already fully ready: success is reported at once without setting the token or starting
        // the managers again.
        if (isInit()) {
            callback?.invoke(true)
            return
        }
        // Cleared before either path starts, so isInit stays false until a token is accepted, even
        // when the SDK itself is already up.
        HaloUtils.isInitImSdk = false
        val userConfig = userConfigManager.getUserConfig()
        // With no stored config the method returns after the toast and the callback is never
        // called, so callers must not wait on it.
        if (null == userConfig) {
            Tools.showToast("account error")
            return
        }
        // SDK already up but the flag is off: only the token has to be set again, not initSdk.
        if (mChatSdk.isInit()) {
            mChatSdk.nSetNetworkToken(userConfig.token, object : OpCallBack {
                override fun onResult(message: String, code: Int, data: String) {
                    if (code == 0) {
                        // Managers are started before the callback so the caller can use them as
                        // soon as it hears success; on this path that happens on whatever thread
                        // the SDK calls back on.
                        messageManager.init()
                        connectionsManager.init()
                        stickerManager.init()
                        callback?.invoke(true)
                        HaloUtils.isInitImSdk = true
                        LogUtil.d(
                            "AccountHelper",
                            "sdk is inited setToken success，Current thread: ${Thread.currentThread().name}",
                            true
                        )
                        LogUtil.d("TokenExpiry", "[AccountHelper.init] nSetNetworkToken success, trigger checkAndRefreshToken", true)
                        // The refresh check runs on IO after every accepted token, so it never
                        // blocks the SDK callback.
                        GlobalScope.launch(Dispatchers.IO) {
                            TokenRefreshHelper.checkAndRefreshToken()
                        }
                    } else {
                        callback?.invoke(false)
                        LogUtil.e("TokenExpiry", "[AccountHelper.init] nSetNetworkToken fail code=$data", true)
                        LogUtil.d("AccountHelper", "init sdk setToken fail", true)
                    }
                }

            })
            return
        }

        // First start: initSdk returns its result directly, so it runs on
        // CoroutineThreadUtils.singleDispatcher instead of the caller's thread.
        GlobalScope.launch(CoroutineThreadUtils.singleDispatcher) {
            // Passes the database folder, the account's uid, a device id from getNewUniqueId,
            // orgId, encryptSeed, the service endpoints, the token and false.
            val isSuccess = mChatSdk.initSdk(
                FilePathUtil.getDBFolder().absolutePath,
                userConfig.uid,
                getNewUniqueId(),
                userConfig.orgId,
                userConfig.encryptSeed,
                "https://chatapi.messenger.example",
                "wss://chatapi.messenger.example/api/v1/ws",
                "https://xtransfer.messenger.example",
                userConfig.token,
                false
            )

            if (isSuccess) {
                LogUtil.e(
                    "AccountHelper",
                    "init sdk success-->UID:${userConfig.uid},ORGID:${userConfig.orgId},deviceId:${getNewUniqueId()},BASE_URL:https://chatapi.messenger.example,WS_URL:wss://chatapi.messenger.example/api/v1/ws,FILE_BASE_URL:https://xtransfer.messenger.example",
                    true
                )
                // The token is set only after initSdk reports success, and the call is made from
                // the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    mChatSdk.nSetNetworkToken(userConfig.token, object : OpCallBack {
                        override fun onResult(message: String, code: Int, data: String) {
                            if (code == 0) {
                                // Unlike the earlier path, manager start and the callback are
                                // posted to the main thread, while the flag below is set directly
                                // on the callback thread and can turn true before that posted
                                // block runs.
                                GlobalScope.launch(Dispatchers.Main) {
                                    messageManager.init()
                                    connectionsManager.init()
                                    stickerManager.init()
                                    callback?.invoke(true)
                                }
                                HaloUtils.isInitImSdk = true
                                LogUtil.d(
                                    "AccountHelper",
                                    "init sdk setToken success，Current thread: ${Thread.currentThread().name}",
                                    true
                                )
                                LogUtil.d("TokenExpiry", "[AccountHelper.init] nSetNetworkToken success(first init), trigger checkAndRefreshToken", true)
                                GlobalScope.launch(Dispatchers.IO) {
                                    TokenRefreshHelper.checkAndRefreshToken()
                                }
                            } else {
                                // Token failure is reported on the main thread as well, and the
                                // flag stays false, so isInit keeps reporting false.
                                GlobalScope.launch(Dispatchers.Main) {
                                    callback?.invoke(false)
                                }
                                LogUtil.e("TokenExpiry", "[AccountHelper.init] nSetNetworkToken fail(first init) code=$data", true)
                                LogUtil.d("AccountHelper", "init sdk setToken fail", true)
                            }
                        }
                    })
                }
            } else {
                LogUtil.e(
                    "AccountHelper",
                    "init sdk failed-->UID:${userConfig.uid},ORGID:${userConfig.orgId},deviceId:${getNewUniqueId()},BASE_URL:https://chatapi.messenger.example,WS_URL:wss://chatapi.messenger.example/api/v1/ws,FILE_BASE_URL:https://xtransfer.messenger.example",
                    true
                )
                // When initSdk fails the token is never set, the flag stays false and false is
                // reported on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    callback?.invoke(false)
                }
            }
        }

    }

    /**
     * Shuts the SDK down first, then each manager reached through the getters; the helper stays in
     * the instance map, so a later getInstance for this account returns this same object.
     */
    fun release() {
        mChatSdk.release()
        languageManager.release()
        connectionsManager.release()
        userConfigManager.release()
        messageManager.release()
        sendMessageHelper.release()
        stickerManager.release()
    }

}
