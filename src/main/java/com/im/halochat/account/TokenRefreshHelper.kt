/*
 * Keeps the signed-in user's token fresh by comparing a locally stored expiry timestamp against a
 * server-provided token lifetime, and refreshes, forces a refresh or logs the user out depending
 * on how much of that lifetime is left. checkAndRefreshToken is the debounced decision path, and
 * forceRefreshToken skips straight to a refresh. Both end in performRefresh, which calls
 * ChatRpo.refreshToken and writes the new token to LocalDataHelper, UserConfig and AccountHelper
 * in that order. The LocalDataHelper keys "token_expire_ts" and "expire_token_setting" carry state
 * between checks, and the debounce stamp lives in this object.
 */
package com.im.halochat.account

import android.content.Context
import com.im.halochat.R
import com.im.halochat.base.ReqState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.NetTimeUtil
import com.im.halochat.utils.ToastUtil
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Token expiry detection and refresh.
 *
 * - Debounce: skip if last check was within 2s
 * - Compat: token_expire_ts blank/invalid → refresh once
 * - expireTime setting change: local "expire_token_setting" != current expireTokenMs → force refresh
 * - Normal: remaining > 40% → no refresh; remaining <= 40% → refresh; expired → logout + go login with toast
 * - Refresh failure does not logout/toast, except for code 3
 */
object TokenRefreshHelper {

    private const val TAG = "TokenExpiry"
    /** Default expire token duration (30 days) when user props unavailable. */
    private const val DEFAULT_EXPIRE_TOKEN_MS = 30L * 24 * 60 * 60 * 1000
    /** Refresh when remaining <= 40% of expire window. */
    private const val REFRESH_THRESHOLD_RATIO = 0.4
    /** Min interval between two check starts; skip if within this. */
    private const val DEBOUNCE_MS = 2000L

    /**
     * Starts at 0, so the first check passes the debounce for any clock value of at least
     * DEBOUNCE_MS.
     */
    private val lastCheckStartMs = AtomicLong(0L)

    /**
     * Debounced: skip if last check was within [DEBOUNCE_MS]. Compat for legacy tokens (blank/invalid TOKEN_EXPIRE_TS),
     * expire time setting change compare, then refresh if remaining <= 40% of expire window; logout + toast if expired.
     */
    suspend fun checkAndRefreshToken() {
        LogUtil.d(TAG, "[checkAndRefreshToken] entry", true)
        val now = NetTimeUtil.currentTimeMillis()
        val last = lastCheckStartMs.get()
        if (now - last < DEBOUNCE_MS) {
            LogUtil.d(TAG, "[checkAndRefreshToken] skip: debounce (last check within ${DEBOUNCE_MS}ms)", true)
            return
        }
        // The stamp is set before the login and init guards, so a call that then skips still holds
        // off the next one. Example: a check at 10_000 blocks a call at 11_500 (difference 1_500 <
        // 2_000), and a call at 12_000 runs.
        lastCheckStartMs.set(now)

        val userId = HaloUtils.getUserId()
        if (userId.isNullOrEmpty() || !HaloUtils.isLogin()) {
            LogUtil.d(TAG, "[checkAndRefreshToken] skip: userId empty or not login", true)
            return
        }
        val accountHelper = AccountHelper.getInstance(userId)
        if (!accountHelper.isInit()) {
            LogUtil.d(TAG, "[checkAndRefreshToken] skip: account not init", true)
            return
        }

        val ctx = Constance.context
        val expireTsStr = LocalDataHelper.getInstance(ctx).getString(
            "token_expire_ts", ""
        ) ?: ""
        // A missing or non-numeric timestamp goes straight to performRefresh. That call stores
        // token_expire_ts when the server returns expire_time, so later checks reach the normal
        // path. The expire_token_setting key is not touched here.
        val tokenExpireTs = expireTsStr.toLongOrNull()
        if (expireTsStr.isBlank() || tokenExpireTs == null) {
            LogUtil.d(TAG, "[checkAndRefreshToken] TOKEN_EXPIRE_TS blank or invalid(=$expireTsStr), compat: refresh once then save", true)
            performRefresh(userId, accountHelper, ctx)
            return
        }
        // Issues a requestUserProps network call on every check that gets this far.
        val expireTokenMs = getExpireTokenMs(accountHelper)
        // Expire time setting change: if last saved expire duration differs from current, force refresh
        val savedDurationStr = LocalDataHelper.getInstance(ctx).getString(
            "expire_token_setting", ""
        ) ?: ""
        // An absent, blank or unparsable saved duration yields null, which never triggers the
        // forced refresh below.
        val savedDuration = if (savedDurationStr.isNotBlank()) savedDurationStr.toLongOrNull() else null
        if (savedDuration != null && savedDuration != expireTokenMs) {
            LogUtil.d(TAG, "[checkAndRefreshToken] expire time setting changed: local=$savedDuration server=$expireTokenMs, force refresh", true)
            performRefresh(userId, accountHelper, ctx)
            // Written after performRefresh returns, whatever its outcome. The next check therefore
            // compares against this value and falls through to the remaining-time logic.
            LocalDataHelper.getInstance(ctx).putString(
                "expire_token_setting", expireTokenMs.toString()
            )
            return
        }
        val remaining = tokenExpireTs - now
        LogUtil.d(TAG, "[checkAndRefreshToken] tokenExpireTs=$tokenExpireTs expireTokenMs=$expireTokenMs now=$now remaining=$remaining", true)

        // Expiry is checked before the 40% rule, so an expired token never triggers a refresh
        // attempt and only leads to logout.
        if (now >= tokenExpireTs) {
            LogUtil.d(TAG, "[checkAndRefreshToken] token expired, logout and go login", true)
            withContext(Dispatchers.Main) {
                // While HaloUtils.isDeletingAccount is set, the block returns without a toast,
                // logout or navigation.
                if (HaloUtils.isDeletingAccount) return@withContext
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_login_expired))
                HaloUtils.logOut()
                ActivityTaskManager.getInstance().finishAllActivity()
                LoginActivity.startLoginActivity(Constance.context, true)
            }
            return
        }
        // Worked example with the 30-day default: the window is 2_592_000_000 ms and 40% of it is
        // 1_036_800_000 ms (12 days). With 10 days remaining the token refreshes, and with 20 days
        // it does not.
        if (remaining <= expireTokenMs * REFRESH_THRESHOLD_RATIO) {
            LogUtil.d(TAG, "[checkAndRefreshToken] remaining <= 40%, trigger refresh", true)
            performRefresh(userId, accountHelper, ctx)
        } else {
            LogUtil.d(TAG, "[checkAndRefreshToken] remaining ok, no refresh", true)
        }
    }

    /**
     * Force refresh token immediately (e.g. after user changed expire time in Devices).
     */
    suspend fun forceRefreshToken() {
        // Uses the same login and init guards as checkAndRefreshToken but has no debounce and no
        // expiry comparison. It also leaves expire_token_setting unchanged.
        LogUtil.d(TAG, "[forceRefreshToken] entry (e.g. user changed expire time in Devices)", true)
        val userId = HaloUtils.getUserId()
        if (userId.isNullOrEmpty() || !HaloUtils.isLogin()) {
            LogUtil.d(TAG, "[forceRefreshToken] skip: userId empty or not login", true)
            return
        }
        val accountHelper = AccountHelper.getInstance(userId)
        if (!accountHelper.isInit()) {
            LogUtil.d(TAG, "[forceRefreshToken] skip: account not init", true)
            return
        }
        val ctx = Constance.context
        performRefresh(userId, accountHelper, ctx)
    }

    /** Fetch current expire token duration from server user props. */
    private suspend fun getExpireTokenMs(accountHelper: AccountHelper): Long {
        // Any failure here falls back to DEFAULT_EXPIRE_TOKEN_MS, so the caller always gets a
        // duration. This includes malformed JSON thrown by the JSONObject constructor.
        return try {
            val result = accountHelper.connectionsManager.requestUserProps()
            LogUtil.d(TAG, "[getExpireTokenMs] requestUserProps code=${result.code} data=${result.data?.take(200)}", true)
            if (result.code == 0 && !result.data.isNullOrEmpty()) {
                val json = JSONObject(result.data)
                // A top-level "expire_token" wins over "props.expire_token". A missing or
                // non-numeric value from either source becomes the default.
                val expireTokenStr = if (json.has("expire_token")) {
                    json.getString("expire_token")
                } else {
                    (json.optJSONObject("props"))?.optString("expire_token")
                }
                (expireTokenStr?.toLongOrNull() ?: DEFAULT_EXPIRE_TOKEN_MS)
                    .also { LogUtil.d(TAG, "[getExpireTokenMs] parsed expire_token=$it", true) }
            } else {
                DEFAULT_EXPIRE_TOKEN_MS
                    .also { v -> LogUtil.d(TAG, "[getExpireTokenMs] use default=$v", true) }
            }
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so that it propagates instead of being turned
            // into the default duration.
            if (e is CancellationException) throw e
            LogUtil.e(TAG, "[getExpireTokenMs] error: ${e.message}", true, e)
            DEFAULT_EXPIRE_TOKEN_MS
        }
    }

    private suspend fun performRefresh(userId: String, accountHelper: AccountHelper, ctx: Context) {
        LogUtil.d(TAG, "[performRefresh] start", true)
        val resp = ChatRpo.refreshToken()
        LogUtil.d(TAG, "[performRefresh] refreshToken state=${resp.state} code=${resp.code} data=${resp.data != null}", true)
        // A failed state or null data leaves every stored token value unchanged.
        if (resp.state != ReqState.Success || resp.data == null) {
            LogUtil.e(TAG, "[performRefresh] fail: state=${resp.state} code=${resp.code} message=${resp.message}", true)
            // 3 = Internal error: logout and go to Login
            if (resp.code == 3) {
                LogUtil.e(TAG, "[performRefresh] code=3 Internal error, logout and go login", true)
                withContext(Dispatchers.Main) {
                    if (HaloUtils.isDeletingAccount) return@withContext
                    ToastUtil.show(
                        LanguageUtils.getUiStringCommon(R.string.a_extracted_login_expired)
                    )
                    HaloUtils.logOut()
                    ActivityTaskManager.getInstance().finishAllActivity()
                    LoginActivity.startLoginActivity(Constance.context, true)
                }
            }
            return
        }
        val data = resp.data!!
        val newToken = data.token
        // A missing token returns before anything is written, so id_token and the expiry stay as
        // they were.
        if (newToken == null) {
            LogUtil.e(TAG, "[performRefresh] error: new token null", true)
            return
        }
        val localHelper = LocalDataHelper.getInstance(ctx)
        val idToken = data.id_token
        // Server expire_time may be in seconds; store token_expire_ts in ms
        val expireTime = data.expire_time
        // halo_token is written first. id_token and token_expire_ts are written only when present,
        // so a null expire_time keeps the old expiry.
        localHelper.putString("halo_token", newToken)
        if (idToken != null) {
            localHelper.putString("id_token", idToken)
        }
        if (expireTime != null) {
            // Values below 10^12 are read as seconds and scaled to milliseconds. For example,
            // 1_800_000_000 becomes 1_800_000_000_000, while a value already at or above 10^12 is
            // stored unchanged.
            val tokenExpireTsMs = if (expireTime < 1_000_000_000_000L) expireTime * 1000 else expireTime
            localHelper.putString("token_expire_ts", tokenExpireTsMs.toString())
        }
        // If UserConfig is null, LocalDataHelper already holds the new token, but UserConfig and
        // the SDK token are not updated.
        val userConfig = accountHelper.userConfigManager.getUserConfig() ?: run {
            LogUtil.e(TAG, "[performRefresh] error: UserConfig null", true)
            return
        }
        userConfig.token = newToken
        accountHelper.userConfigManager.setUserConfig(userConfig)
        // The result of updateToken is only logged. A false return does not roll back the values
        // stored above.
        if (accountHelper.updateToken(newToken)) {
            LogUtil.d(TAG, "[performRefresh] success: local updated, nSetNetworkToken ok", true)
        } else {
            LogUtil.e(TAG, "[performRefresh] error: updateToken(sdk) failed", true)
        }
    }
}
