/*
 * Finds URLs in free text and takes apart the app's own link formats. One case-insensitive pattern
 * serves both the whole-string check and the in-text search, and parsePart walks text with it to
 * separate plain runs from links. The path parsers take what follows a fixed marker such as
 * OPEN_CHAT and split it on slashes. The host and prefix checks compare against HaloUtils and the
 * build flavour.
 */
package com.im.halochat.utils

import android.net.Uri
import androidx.core.net.toUri
import java.util.regex.Pattern

object UrlParser {
    /** 打开群聊或私聊的 URL 链接标识 */
    const val OPEN_CHAT = "h/d/"
    const val OPEN_WALLET_RECEIVE = "w/r/"

    /** 下载 app 的 URL 标识 */
    const val APP_UPDATE = "h/up"
    const val OPEN_WALLET_BACKUP = "w/bk"
    const val OPEN_WALLET_SECSET = "w/sc"
    const val OPEN_DEVICE_LIST = "h/dl"
    const val WEB_QRCODE_LOGIN = "/a/ql"

    /**
     * The trailing negative lookahead rejects a match that stops just before more host-like
     * characters, other than dots that are not followed by any.
     */
    private const val urlChar = "(https?://)?(\\w+:\\w+@)?(([0-9a-z-@]+\\.)+[a-z]{2,63}|(\\d+\\.){3}\\d+|localhost)(:\\d{1,5})?(/[^/\\s?#]*)*([?#][^\\s]*)?(?![.:@a-z0-9-]*[:@a-z0-9-])"
    private val urlAbsoluteReg = Pattern.compile("^$urlChar$", Pattern.CASE_INSENSITIVE)
    /**
     * Word boundaries replace the anchors so that find() can stop at links inside longer text.
     */
    private val urlContainReg = Pattern.compile("\\b$urlChar\\b", Pattern.CASE_INSENSITIVE)

    /**
     * Calls callback in text order with each piece, whether it is a URL, and a running index, e.g.
     * "see a.com now" gives ("see ", false, 0), ("a.com", true, 1), (" now", false, 2). Empty
     * input makes no calls, and two touching URLs get no empty piece between them.
     */
    fun parsePart(str: String, callback: (String, Boolean, Int) -> Unit) {
        val matcher = urlContainReg.matcher(str)
        var cursor = 0
        var idx = 0

        while (matcher.find()) {
            if (matcher.start() > cursor) {
                callback(str.substring(cursor, matcher.start()), false, idx++)
            }
            callback(matcher.group(), true, idx++)
            cursor = matcher.end()
        }
        if (cursor < str.length) {
            callback(str.substring(cursor), false, idx)
        }
    }

    fun isAbsoluteUrl(text: String) = urlAbsoluteReg.matcher(text).matches()
    fun containUrl(text: String) = urlContainReg.matcher(text).find()

    //example: /a/ql?a=xx&c=xx&l=en&d=dad9&s=1
    fun parseScanPath(url: String?): Map<String, String> {
        // Null or blank input gives an empty map; otherwise only the listed keys present in the
        // query are put, so absent ones are simply missing.
        if (url.isNullOrBlank()) return emptyMap()

        val uri = url.toUri()

        return buildMap {
            uri.getQueryParameter("a")?.let { put("a", it) }
            uri.getQueryParameter("c")?.let { put("c", it) }
            uri.getQueryParameter("l")?.let { put("l", it) }
            uri.getQueryParameter("d")?.let { put("d", it) }
            uri.getQueryParameter("s")?.let { put("s", it) }
        }
    }

    //示例：＝h/d/11710654/0/c  = 后面分别是ID、类型、参数
    fun parseChatPath(url: String?): List<String> {
        if (url.isNullOrBlank()) return emptyList()

        val startIndex = url.indexOf(OPEN_CHAT)

        if (startIndex == -1) return emptyList()

        // For "x/h/d/11710654/0/c" this gives ["11710654", "0", "c"]. split returns at least one
        // element, so text ending right at the marker gives [""], and a trailing slash adds an
        // empty last item.
        val result = url.substring(startIndex + OPEN_CHAT.length).split("/")
        return result.ifEmpty {
            emptyList()
        }
    }

    fun parseWalletReceivePath(url: String?): List<String> {
        if (url.isNullOrBlank()) return emptyList()

        val startIndex = url.indexOf(OPEN_WALLET_RECEIVE)

        if (startIndex == -1) return emptyList()

        // Same slicing as parseChatPath, keyed on OPEN_WALLET_RECEIVE instead.
        val result = url.substring(startIndex + OPEN_WALLET_RECEIVE.length).split("/")
        return result.ifEmpty {
            emptyList()
        }
    }

    /**
     * 是否是自己应用内部的链接
     */
    fun isUserOrGroup(url: String): Boolean {
        if (!url.startsWith("http")) return false
        // Only hosts are compared, so scheme, port and path may differ.
        return url.toUri().host.orEmpty() == HaloUtils.getUserUrl().toUri().host.orEmpty()
    }

    /**
     * The build flavour chooses the accepted prefixes, and the chat marker may sit anywhere in the
     * string, not just after the prefix.
     */
    fun isChat(path: String): Boolean {
        return when {
            HaloUtils.isProductApp() -> {
                (path.startsWith("halochat://")
                        || path.startsWith("https://www.chat-prod.example")
                        || path.startsWith("https://short.example")
                        ) && path.contains(UrlParser.OPEN_CHAT)
            }

            else -> {
                (path.startsWith("halochat://")
                        || path.startsWith("https://www.chat-test.example")
                        || path.startsWith("https://beta.short.example")
                        ) && path.contains(UrlParser.OPEN_CHAT)
            }
        }
    }

    /**
     * Any parse failure, or a URI without path segments, gives "".
     */
    fun getLastPathSegment(url: String): String = try {
        url.toUri().lastPathSegment.orEmpty()
    } catch (_: Exception) {
        ""
    }

    fun isDocsUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        // The system property, when set, replaces the default prefix.
        return url.startsWith(System.getProperty("halo.docs.base_url") ?: "https://docs.chat-prod.example")
    }
    fun getPath(uri: Uri): String {
        val url = uri.toString()
        if (url.startsWith("halochat://")) {
            if (url.startsWith("halochat://h5")) {
                return uri.getQueryParameter("url") ?: ""
            }
            val length = "halochat://".length
            return url.substring(length)
        } else return url
    }
}
