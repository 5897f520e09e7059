/*
 * Runs a script in the page loaded in a WebView to collect icon candidates (apple-touch-icon
 * links, the manifest link and other rel icon links), parses the returned JSON into IconInfo
 * entries, and then picks one URL on an IO coroutine. The manifest's own icons win first, then the
 * largest apple-touch-icon, then the largest other icon link. The chosen URL is served from a
 * shared LRU cache or downloaded through Coil and turned into a Bitmap, and the callback is
 * invoked on the main thread. If no candidate is found or the download fails, the callback is
 * never invoked.
 */
package com.im.halochat.utils.web

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.util.LruCache
import android.webkit.WebView
import coil3.ImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object WebIconExtractor {
    private const val TAG = "WebIconExtractor"
    /**
     * The capacity counts entries, not bytes, because sizeOf is not overridden, so at most 20
     * bitmaps are kept whatever their size. Keys are resolved absolute icon URLs.
     */
    private val iconCache = LruCache<String, Bitmap>(20)
    private val httpClient = OkHttpClient()

    /**
     * size holds the leading number of a sizes value, for example 180 for "180x180", and 0 when it
     * is unknown.
     */
    data class IconInfo(
        val url: String,
        val rel: String,
        val size: Int = 0
    )

    /**
     * Extracts the best icon from a WebView.
     * @param webView The WebView instance.
     * @param onIconExtracted Callback with the found Bitmap.
     */
    fun extract(webView: WebView, onIconExtracted: (Bitmap) -> Unit) {
        // parseInt stops at the first non-digit, so "180x180" gives 180 and "any" gives NaN, which
        // becomes 0. The rel*="icon" query also matches apple-touch-icon links, and the indexOf
        // check drops them so they are not listed twice.
        val jsCode = """
            (function() {
                var results = [];
                // 1. Get apple-touch-icon
                var appleIcons = document.querySelectorAll('link[rel*="apple-touch-icon"]');
                appleIcons.forEach(el => {
                    results.push({
                        url: el.href,
                        rel: 'apple-touch-icon',
                        size: parseInt(el.getAttribute('sizes')) || 0
                    });
                });
                // 2. Get manifest
                var manifest = document.querySelector('link[rel="manifest"]');
                if (manifest) {
                    results.push({
                        url: manifest.href,
                        rel: 'manifest'
                    });
                }
                // 3. Get general icons
                var icons = document.querySelectorAll('link[rel*="icon"]');
                icons.forEach(el => {
                    if (el.rel.indexOf('apple-touch-icon') === -1) {
                        results.push({
                            url: el.href,
                            rel: el.rel,
                            size: parseInt(el.getAttribute('sizes')) || 0
                        });
                    }
                });
                return JSON.stringify(results);
            })();
        """.trimIndent()

        // evaluateJavascript hands back the script's value JSON-encoded, so a returned string
        // arrives wrapped in quotes.
        webView.evaluateJavascript(jsCode) { result ->
            if (result != null && result != "null") {
                try {
                    val gson = Gson()
                    // The result is a JSON string inside a JSON string due to evaluateJavascript behavior
                    val jsonStr = try {
                        // This unwraps the outer JSON string. If that fails, the raw result is
                        // parsed as the array itself.
                        gson.fromJson(result, String::class.java)
                    } catch (e: Exception) { result }
                    
                    val iconInfos: List<IconInfo>? = gson.fromJson(jsonStr, object : TypeToken<List<IconInfo>>() {}.type)
                    
                    if (iconInfos != null) {
                        processIcons(webView.context, webView.url, iconInfos, onIconExtracted)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing JS result: $result", e)
                }
            }
        }
    }

    private fun processIcons(
        context: Context,
        pageUrl: String?,
        iconInfos: List<IconInfo>,
        onIconExtracted: (Bitmap) -> Unit
    ) {
        // A fresh scope is created on each call and is not tied to any lifecycle, so the work
        // continues after the page or screen goes away.
        CoroutineScope(Dispatchers.IO).launch {
            val bestUrl = findBestIconUrl(pageUrl, iconInfos) ?: return@launch
            
            // Check cache
            iconCache.get(bestUrl)?.let {
                withContext(Dispatchers.Main) { onIconExtracted(it) }
                return@launch
            }

            val bitmap = downloadIcon(context, bestUrl)
            if (bitmap != null) {
                iconCache.put(bestUrl, bitmap)
                withContext(Dispatchers.Main) { onIconExtracted(bitmap) }
            }
        }
    }

    /**
     * This returns null when the page URL is unknown or no candidate exists. For example, with a
     * manifest listing 192 and 512 icons plus an apple-touch-icon of 180, the manifest's 512 icon
     * is chosen.
     */
    private suspend fun findBestIconUrl(pageUrl: String?, iconInfos: List<IconInfo>): String? {
        if (pageUrl == null) return null

        // 1. Check Manifest first
        val manifestLink = iconInfos.find { it.rel == "manifest" }
        if (manifestLink != null) {
            val manifestUrl = resolveUrl(pageUrl, manifestLink.url)
            // maxByOrNull keeps the first of equally sized icons. The icon src is resolved against
            // the manifest URL, not the page URL.
            val manifestIcon = fetchIconsFromManifest(manifestUrl).maxByOrNull { it.size }
            if (manifestIcon != null) {
                return resolveUrl(manifestUrl, manifestIcon.url)
            }
        }

        // 2. Check Apple Touch Icon
        val appleIcon = iconInfos.filter { it.rel == "apple-touch-icon" }.maxByOrNull { it.size }
        if (appleIcon != null) {
            return resolveUrl(pageUrl, appleIcon.url)
        }

        // 3. Fallback to other icons of at least 64px
        val largestIcon = iconInfos.filter { it.rel.contains("icon") }.maxByOrNull { it.size }
        if (largestIcon != null) {
             if (largestIcon.size >= 64) {
                 return resolveUrl(pageUrl, largestIcon.url)
             }
        }
        
        // 4. Default fallback to any icon if it's all we have
        return iconInfos.filter { it.rel.contains("icon") }.maxByOrNull { it.size }?.let {
            resolveUrl(pageUrl, it.url)
        }
    }

    private fun fetchIconsFromManifest(manifestUrl: String): List<IconInfo> {
        val icons = mutableListOf<IconInfo>()
        try {
            val request = Request.Builder().url(manifestUrl).build()
            // This is a blocking call, which is acceptable here because it runs on Dispatchers.IO.
            // Any failure yields an empty list, so selection falls through to the link tags.
            val response = httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                val body = response.body?.string()
                if (body != null) {
                    val json = JSONObject(body)
                    val iconsArray = json.optJSONArray("icons")
                    if (iconsArray != null) {
                        for (i in 0 until iconsArray.length()) {
                            val iconObj = iconsArray.getJSONObject(i)
                            val src = iconObj.optString("src")
                            // Only the first size token is used: "192x192 512x512" becomes
                            // "192x192", then "192", then 192. A value of "any" or a missing value
                            // gives 0.
                            val sizes = iconObj.optString("sizes", "0x0").split(" ").firstOrNull()?.split("x")?.firstOrNull()?.toIntOrNull() ?: 0
                            icons.add(IconInfo(src, "manifest-icon", sizes))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching manifest", e)
        }
        return icons
    }

    private fun resolveUrl(baseUrl: String, relativeUrl: String): String {
        return try {
            val base = URL(baseUrl)
            URL(base, relativeUrl).toString()
        } catch (e: Exception) {
            relativeUrl
        }
    }

    private suspend fun downloadIcon(context: Context, url: String): Bitmap? {
        return try {
            val imageLoader = ImageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(url)
                .allowHardware(false)
                .build()
            
            val result = imageLoader.execute(request)
            if (result is SuccessResult) {
                val image = result.image
                val drawable = image.asDrawable(context.resources)
                if (drawable is BitmapDrawable) {
                    drawable.bitmap
                } else {
                    // Fallback for non-bitmap drawables (if any)
                    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    bitmap
                }
            } else null
        } catch (e: Exception) {
            // A failure only logs and returns null, so processIcons neither caches the result nor
            // calls back.
            Log.e(TAG, "Error downloading icon: $url", e)
            null
        }
    }
}
