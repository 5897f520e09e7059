/*
 * Builds a Google OAuth authorization URL with a localhost redirect and an optional PKCE
 * challenge, opens it in a Custom Tab, and checks whether any installed browser offers a Custom
 * Tabs service. buildOAuthUrl returns the callback URL alongside the auth URL, so the caller can
 * serve the same redirect address. launchOAuth stores in the shared isCustomTabs flag whether the
 * tab opened, then runs the callback either way, so the callback should read that flag.
 */
package com.fenrovio.chat.wallet.sdk.oauth

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent

object CustomTabsOAuthHelper {

    private const val TAG = "CustomTabsOAuth"
    /**
     * Written by every launchOAuth call: true after a successful launch, false after one that
     * throws.
     */
    var isCustomTabs: Boolean = true

    /**
     * 构建 OAuth 授权 URL（支持 PKCE）
     * @param clientId Google OAuth 客户端 ID
     * @param port 动态端口号（可选）
     * @param codeChallenge PKCE code_challenge（基于 code_verifier 的 SHA-256 哈希）
     * @return Pair(授权 URL, 回调 URL)
     */
    fun buildOAuthUrl(
        clientId: String,
        port: Int? = null,
        codeChallenge: String? = null
    ): Pair<String, String> {
        // 使用动态端口或默认端口
        val callbackUrl = if (port != null) {
            "http://localhost:$port/login"
        } else {
            "http://localhost:7465/login" // 默认端口
        }

        // Google expects one space-delimited scope parameter, hence the single-space join.
        val scopes = listOf(
            "openid",
            "profile",
            "https://www.googleapis.com/auth/drive.appdata"
        ).joinToString(" ")

        // The offline access type plus the forced consent prompt asks for a refresh token on each
        // sign-in.
        val authUrlBuilder = Uri.parse("https://accounts.google.com/o/oauth2/v2/auth")
            .buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", callbackUrl)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("scope", scopes)
            .appendQueryParameter("access_type", "offline")
            .appendQueryParameter("prompt", "consent")

        // 如果提供了 PKCE code_challenge，添加到授权 URL 中
        if (codeChallenge != null) {
            // The builder is mutated in place, so its return value need not be reassigned.
            authUrlBuilder
                .appendQueryParameter("code_challenge", codeChallenge)
                .appendQueryParameter("code_challenge_method", "S256") // 告诉 Google 使用 S256 方法
            Log.d(TAG, "✓ 添加 PKCE 参数（code_challenge_method=S256）")
        }

        val authUrl = authUrlBuilder.build().toString()
        
        if (codeChallenge != null) {
            Log.d(TAG, "Code Challenge: ${codeChallenge.take(20)}...")
        }
        
        // The first value is the URL to open, and the second is the redirect the caller must
        // listen on.
        return Pair(authUrl, callbackUrl)
    }

    fun launchOAuth(context: Context, authUrl: String, cb: () -> Unit) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(false) // 禁用地址栏隐藏
                .build()
            
            customTabsIntent.launchUrl(context, Uri.parse(authUrl))
            isCustomTabs = true
            cb.invoke()
        } catch (e: Exception) {
            // Any launch exception is swallowed here; the caller sees only the flag.
            isCustomTabs = false
            cb.invoke()
        }
    }

    fun isCustomTabsSupported(context: Context): Boolean {
        val customTabsPackage = getCustomTabsPackageName(context)
        val isSupported = customTabsPackage != null
        Log.d(TAG, if (isSupported) "✓ 设备支持 Custom Tabs (包名: $customTabsPackage)" else "✗ 设备不支持 Custom Tabs")
        return isSupported
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun getCustomTabsPackageName(context: Context): String? {
        // This generic web URL serves only to list apps that can view http links.
        val httpIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val pm = context.packageManager
        val resolveInfos = pm.queryIntentActivities(httpIntent, 0)
        
        for (info in resolveInfos) {
            val packageName = info.activityInfo.packageName
            val serviceIntent = Intent()
                .setAction("android.support.customtabs.action.CustomTabsService")
                .setPackage(packageName)
            // The first browser that also exposes the Custom Tabs service wins, in the order
            // queryIntentActivities returns.
            if (pm.resolveService(serviceIntent, 0) != null) {
                return packageName
            }
        }
        return null
    }
}
