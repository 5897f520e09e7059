package com.im.halochat.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 支持直接 http(s)，以及 intent:// Android intent URI。
 * 优先：解析 intent → 有可匹配组件则拉起 → 否则用 browser_fallback_url（若有）。
 */
object LinkRouterUtils{

    fun handleStoreLink(context: Context, url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        if (url.startsWith("intent://")) {
            return handleIntentUri(context, url)
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) return false
        return handleHttpStoreUri(context, url)
    }

    private fun handleIntentUri(context: Context, url: String): Boolean {
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // With the component and selector cleared on the next lines, only activities matched
            // by action, data and the BROWSABLE category can receive this intent, not a target
            // named inside the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            // Clears the four URI-permission grant bits that the URI may carry and keeps every
            // other flag.
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()

            val packageManager = context.packageManager
            if (packageManager.resolveActivity(intent, 0) != null) {
                return launchIntent(context, intent)
            }
            val fallback = intent.getStringExtra("browser_fallback_url")
            if (!fallback.isNullOrEmpty()) {
                return handleStoreLink(context, fallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun handleHttpStoreUri(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host.orEmpty()
        if (host.contains("play.google.com")) {
            val packageId = uri.getQueryParameter("id")
            if (!packageId.isNullOrEmpty()) {
                val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageId"))
                marketIntent.setPackage("com.android.vending")
                if (context.packageManager.resolveActivity(marketIntent, 0) != null) {
                    return launchIntent(context, marketIntent)
                }
            }
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // No resolve check is made here; if no activity handles the intent, launchIntent
            // catches the exception and returns false.
            return launchIntent(context, viewIntent)
        }
        if (host.contains("apps.apple.com")) {
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            return launchIntent(context, viewIntent)
        }
        return false
    }

    private fun launchIntent(context: Context, intent: Intent): Boolean {
        try {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
