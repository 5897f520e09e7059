/*
 * Holds process-wide session state and per-user settings for the logged-in user, reading and
 * writing them through LocalDataHelper. Many stored keys include getUserId(), so each account
 * keeps its own flags on the same device. logOut clears that stored identity, releases the
 * account's AccountHelper and logs out of both SDKs. The suspend request helpers run on the IO
 * dispatcher and reach the server through the current user's AccountHelper connectionsManager. The
 * audio and network checks query system services directly on each call.
 */
package com.im.halochat.utils

import android.content.Context
import android.media.AudioManager
import androidx.compose.ui.graphics.Color
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.PackageError
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.im.ApiPath
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.quick.base.utils.NetworkUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HaloUtils {

    var loginLiveAppSuccess: Boolean = false
    var isInitImSdk = false
    var isNewUser = false//是否是新账号注册成功
    var isChatList = false //是否在聊天列表
    var currentChatId: String = ""
    var isDeletingAccount = false // 是否正在删除账号
    var isConnected = false // 是否网络连接

    val haloTopbarHeight = 54
    /**
     * Atomic so that among concurrent callers of the mark and reset methods, only one
     * compareAndSet sees the old value and wins.
     */
    private val isHadSendMsg = AtomicBoolean(false)  // 是否有发送过消息
    private val isLogoutStackPrinted = AtomicBoolean(false)  // 是否已打印 logOut 调用栈

    val packageErrors: MutableList<PackageError> = ArrayList<PackageError>()

    /**
     * 尝试标记已发送消息
     * @return true 表示本次是第一次标记，首条消息已发送；false 表示之前已标记过
     */
    fun tryMarkHadSendMsg(): Boolean = isHadSendMsg.compareAndSet(false, true)

    /**
     * 尝试重置已发送消息标记
     * @return true 表示重置成功（之前是 true），false 表示之前就是 false
     */
    fun tryResetMarkHadSendMsg(): Boolean {
        // Succeeds only when the flag is currently set, so two racing resets cannot both report
        // success.
        return isHadSendMsg.compareAndSet(true, false)
    }
    
    /**
     * 获取当前是否已发送过消息
     * @return true 表示已发送过消息，false 表示未发送
     */
    fun getIsHadSendMsg(): Boolean {
        return isHadSendMsg.get()
    }

    /**
     * Chooses between the mobile and desktop client ID resources depending on whether Google Play
     * services are available.
     */
    fun getAppId(): String {
        val isGmsSdk: Boolean = LoginSdk.instance.isGooglePlayAvailable(Constance.context)
        val appID = if (isGmsSdk) {
            // The subject is the literal "officialChannel", so its own case is always the one
            // matched and the market client ID is returned.
            when ("officialChannel") {
                "officialChannel" -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_market)
                }

                "alphaChannel" -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_alpha)
                }

                "marketChannel" -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_market)
                }

                else -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_Beta)
                }
            }
        } else {
            // Same literal subject as above, so the desktop market client ID is returned.
            when ("officialChannel") {
                "officialChannel" -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_desktop_market)
                }

                "alphaChannel" -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_desktop_alpha)
                }

                "marketChannel" -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_desktop_market)
                }

                else -> {
                    LanguageUtils.getUiStringCommon(R.string.server_client_id_desktop_beta)
                }
            }
        }
        return appID
    }

    /**
     * The key is built from the user ID, for example "FirstInstall_42" for user 42. It reads true
     * until setNotFirstInstall writes false for that same user.
     */
    fun getFirstInstall(): Boolean {
        return LocalDataHelper.getInstance(Constance.context)
            .getBoolean("FirstInstall" + "_" + getUserId(), true)
    }

    fun setNotFirstInstall() {
        LocalDataHelper.getInstance(Constance.context)
            .putBoolean("FirstInstall" + "_" + getUserId(), false)
    }

    fun getFirstSend(): Boolean {
        return LocalDataHelper.getInstance(Constance.context)
            .getBoolean("FirstSend" + "_" + getUserId(), true)
    }

    fun setNotFirstSend() {
        LocalDataHelper.getInstance(Constance.context)
            .putBoolean("FirstSend" + "_" + getUserId(), false)
    }

    fun getFirstReciver(): Boolean {
        return LocalDataHelper.getInstance(Constance.context)
            .getBoolean("FirstReciver" + "_" + getUserId(), true)
    }

    fun setNotFirstReciver() {
        LocalDataHelper.getInstance(Constance.context)
            .putBoolean("FirstReciver" + "_" + getUserId(), false)
    }

    /**
     * Unlike the first-install, first-send and first-receive flags, this one defaults to false,
     * and the setter can only turn it on.
     */
    fun getIsNofitySecSet(): Boolean {
        return LocalDataHelper.getInstance(Constance.context)
            .getBoolean("IsNofitySecSet" + "_" + getUserId(), false)
    }

    fun setIsNofitySecSet() {
        LocalDataHelper.getInstance(Constance.context)
            .putBoolean("IsNofitySecSet" + "_" + getUserId(), true)
    }


    // The stored values in the property form most callers read them in.
    val userId: String
        @JvmName("userIdValue") get() = getUserId()
    val name: String
        @JvmName("nameValue") get() = getName()
    val avatar: String
        @JvmName("avatarValue") get() = getAvatar()
    val shortName: String
        @JvmName("shortNameValue") get() = getShortName()
    val firstSend: Boolean
        @JvmName("firstSendValue") get() = getFirstSend()
    val firstReciver: Boolean
        @JvmName("firstReciverValue") get() = getFirstReciver()
    val isBackUpContacts: Boolean
        @JvmName("isBackUpContactsValue") get() = isBackUpContacts()
    var selectAccountId: String
        @JvmName("selectAccountIdValue") get() = getSelectAccountId()
        /**
         * The setter is renamed because it would otherwise clash with setSelectAccountId(String).
         */
        @JvmName("changeSelectAccountId") set(value) = setSelectAccountId(value)

    // The flags in the setter/getter-call form some callers use.
    @JvmName("changeChatList")
    fun setChatList(value: Boolean) {
        isChatList = value
    }

    /**
     * Clashes with the setter generated for isDeletingAccount, hence the rename.
     */
    @JvmName("changeDeletingAccount")
    fun setDeletingAccount(value: Boolean) {
        isDeletingAccount = value
    }

    @JvmName("currentChatIdValue")
    fun getCurrentChatId(): String = currentChatId

    /**
     * The val isWiredHeadsetOn compiles to a getter with this same name, hence the rename.
     */
    @JvmName("wiredHeadsetOnNow")
    fun isWiredHeadsetOn(): Boolean = isWiredHeadsetOn

    /**
     * Set on the first read that finds a stored user ID and cleared by logOut, so that later reads
     * skip LocalDataHelper.
     */
    private var cachedUserId: String? = null
    fun getUserId(): String {
        // A null or empty cache is re-read each time, so a user ID stored after an earlier empty
        // read is still picked up.
        if (cachedUserId.isNullOrEmpty()) {
            cachedUserId = LocalDataHelper.getInstance(Constance.context).getString("userId", "") ?: ""
        }
        return cachedUserId ?: ""
    }

    fun getAvatar(): String {
        return LocalDataHelper.getInstance(Constance.context).getString("user_avatar", "") ?: ""
    }

    /**
     * The stored value is passed through convertRgbaToArgb only when argb is true. Otherwise the
     * raw stored string is returned.
     */
    fun getAvatarColor(argb: Boolean = false): String {
        return LocalDataHelper.getInstance(Constance.context).getString("user_avatar_color", "")?.let {
            if (argb) convertRgbaToArgb(it) else it
        } ?: ""
    }

    /**
     * Passes the raw stored string (not ARGB-converted) and def on to UserUtils.getAvatarColor.
     */
    fun getAvatarComposeColor(def: Color? = null) =
        UserUtils.getAvatarColor(getAvatarColor(), def)

    fun getName(): String {
        return LocalDataHelper.getInstance(Constance.context).getString("user_name", "") ?: ""
    }

    fun getShortName(): String {
        return LocalDataHelper.getInstance(Constance.context).getString("user_short_name", "") ?: ""
    }

    fun getUserUrl(): String {
        return LocalDataHelper.getInstance(Constance.context).getString("userId_flag", "") ?: ""
    }

    fun getToken(): String {
        return LocalDataHelper.getInstance(Constance.context).getString("halo_token", "") ?: ""
    }

    fun getSelectAccountId(): String {
        return LocalDataHelper.getInstance(Constance.context).getString("select_account_id", "") ?: ""
    }

    fun setSelectAccountId(accountId: String) {
        LocalDataHelper.getInstance(Constance.context).putString("select_account_id", accountId)
    }

    fun isBackUpWallet(): Boolean {
        // Defaults to true when nothing has been stored yet for this user, under a key such as
        // "42_back_up_wallet".
        return LocalDataHelper.getInstance(Constance.context).getBoolean(getUserId() + "_back_up_wallet", true)
    }

    fun isBackUpContacts(): Boolean {
        return LocalDataHelper.getInstance(Constance.context).getBoolean(getUserId() + "_back_up_contacts", true)
    }

    fun setBackUpWallet(backUp: Boolean) {
        LocalDataHelper.getInstance(Constance.context).putBoolean(getUserId() + "_back_up_wallet", backUp)
    }

    fun setBackUpContacts(backUp: Boolean) {
        LocalDataHelper.getInstance(Constance.context).putBoolean(getUserId() + "_back_up_contacts", backUp)
    }

    fun isBluetoothConnected(): Boolean {
        val audioManager =
            Constance.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // True if audio is routed over Bluetooth SCO or A2DP. Either one is enough.
        return audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
    }

    val isWiredHeadsetOn: Boolean
        get() {
            val audioManager =
                Constance.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            return audioManager.isWiredHeadsetOn()
        }

    fun isLogin(): Boolean {
        val token = getToken()
        // A token made only of whitespace counts as logged out. After logOut clears the token,
        // this returns false.
        return token.isNotBlank()
    }

    fun isNetworkAvailable(): Boolean {
        return NetworkUtil.isNetworkConnected()
    }

    /**
     * Blocks the calling thread until the single-packet ping exits, with a one-second deadline.
     * Exit status 0 means a reply came back. An exception from exec or waitFor is logged and
     * yields false.
     */
    fun isNetworkAvailableByPing(): Boolean {
        val runtime = Runtime.getRuntime()
        return try {
            val process = runtime.exec("ping -c 1 -w 1 223.5.5.5")
            val status = process.waitFor()
            (status == 0)
        } catch (e: Exception) {
            LogUtil.e("HaloUtils",e.message)
            false
        }
    }

    fun logOut() {
        // 记录调用栈，用于调试（限制打印次数避免日志轰炸）
        if (isLogoutStackPrinted.compareAndSet(false, true)) {
            // The flag is reset only at the end of a completed logout, so deferred retries during
            // a call do not print the stack again.
            LogUtil.e("HaloUtils", "logOut call stack:\n" + Throwable().stackTraceToString(), true)
        }
        // 通话中时先结束通话，1 秒后再执行登出
        val roomId = CallManager.getInstance().tokenBean?.room_id
        // Both an active room ID and a visible call float window are required before logout is
        // deferred.
        if (!roomId.isNullOrEmpty() && CallFloatManager.getInstance().isShow()) {
            EventBusUtil.post("call_end")
            // Retries the whole logOut after one second, posting "call_end" again on each pass
            // until the call state clears.
            GlobalScope.launch {
                delay(1000)
                logOut()
            }
            return
        }
        // Steps that look up the account by getUserId() must run before cachedUserId and the
        // stored "userId" are cleared. Otherwise AccountHelper would be fetched for an empty ID.
        AnalysisEventUtils.logout()
        UserCache.clear()
        AccountHelper.getInstance(getUserId()).release()
        setSelectAccountId("")
        LocalDataHelper.getInstance(Constance.context).putString("halo_token", "")

        LocalDataHelper.getInstance(Constance.context).putString("user_avatar", "")
        LocalDataHelper.getInstance(Constance.context).putString("user_name", "")
        LocalDataHelper.getInstance(Constance.context).putString("user_short_name", "")
        LocalDataHelper.getInstance(Constance.context).putString("user_avatar_color", "")
        LocalDataHelper.getInstance(Constance.context).putString("userId_flag", "")
        // Cleared together with the stored ID so that getUserId() cannot keep returning the old
        // user.
        cachedUserId = null
        LocalDataHelper.getInstance(Constance.context).putString("userId", "")

        // The wallet and login SDKs are logged out only after all local session data is wiped.
        HaloWalletSdk.getInstance().logOut()
        LoginSdk.instance.logOut()
        // 重置调用栈打印标记
        isLogoutStackPrinted.set(false)
    }

    /** The result of a conversation update: code 200 is success. */
    data class HttpResult(val code: Int, val msg: String?)

    /**
     * Sets a single chat's mute flag on the server (engine HTTP tunnel). The server's success
     * reply (code 1) is reported as 200; otherwise the tunnel's or the reply's code and message.
     */
    suspend fun updateConversation(chatId: String, mute: Boolean): HttpResult {
        /**
         * Sends a body such as {"chat_id":"abc","mute":true} as UTF-8 bytes with an empty second
         * argument, using the current user's connection.
         */
        return withContext(Dispatchers.IO) {
            val result = AccountHelper.getInstance(getUserId()).connectionsManager.haloPost(
                ApiPath.update_conversation,
                "",
                GsonTools.toJson(mapOf("chat_id" to chatId, "mute" to mute)).toByteArray(Charsets.UTF_8)
            )
            // On a transport failure, the tunnel's own code and message are returned without
            // parsing anything.
            if (!result.isSuccess) return@withContext HttpResult(result.code, result.message)
            val reply = GsonTools.parse<CommonResult<Any>>(result.data)
            // For example, reply code 1 gives HttpResult(200, message), code 5 gives HttpResult(5,
            // message), and an unparsable reply gives HttpResult(-1, null).
            if (reply?.code == 1) HttpResult(200, reply.message) else HttpResult(reply?.code ?: -1, reply?.message)
        }
    }

    /**
     * 更新安全码信息
     */
    suspend fun updateSecSetTip(): ReqResult {
        // Issues a GET with no parameters and returns the ReqResult as is, leaving parsing to the
        // caller.
        return withContext(Dispatchers.IO) {
            val requestManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            requestManager.haloGet("/api/v2/user/wallet/security/code/msg", mapOf())
        }
    }

    /**
     * 更新备份提示信息
     */
    suspend fun updateSecBackupTip(): ReqResult {
        return withContext(Dispatchers.IO) {
            val requestManager = AccountHelper.getInstance(
                HaloUtils.getUserId()
            ).connectionsManager
            // Same pattern as updateSecSetTip, but for the backup-tip endpoint.
            requestManager.haloGet("/api/v2/user/wallet/backup/msg", mapOf())
        }
    }

    /**
     * 更新防诈骗信息
     */
    suspend fun updateFraudPreventionTip(): ReqResult {
        return withContext(Dispatchers.IO) {
            val requestManager = AccountHelper.getInstance(
                HaloUtils.getUserId()
            ).connectionsManager
            // Same pattern again, for the fraud-prevention endpoint.
            requestManager.haloGet("/api/v2/user/wallet/fraud/prevention/msg", mapOf())
        }
    }

    fun getLuckyBoxAddress(): String? {
        val account = HaloWalletSdk.getInstance().defaultAccount
        // Returns the "Solana" series wallet address of the default account's first derived
        // wallet. It gives null when there is no default account, no derived wallet or no "Solana"
        // entry.
        return account?.derivedWallets?.firstOrNull()?.seriesWallets?.get("Solana")?.walletAddress
    }

    fun isProductApp(): Boolean {
        // Unconditionally true, so every caller takes the production path.
        return true
    }
}
