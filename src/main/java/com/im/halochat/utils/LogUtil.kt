/*
 * Sends app log text either to PLog's file logging or to Logcat, and bundles the log folder into a
 * zip that is uploaded and reported to the server. d and e pick the route: file logging through
 * PLog, pretty-printed JSON, or raw text split into 1000-character pieces by log. init configures
 * PLog to write under the download log folder. senUrlToServer calls uploadLogs, which copies the
 * SDK log database into that folder, zips the Logs directory, uploads the archive through a
 * FileProvider URI and returns its URL for the report body.
 */
package com.im.halochat.utils

import android.util.Log
import androidx.core.content.FileProvider
import com.example.androidcompose.ui.theme.FilePathUtil
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.utils.plog.pLogs.PLog
import com.im.halochat.utils.plog.pLogs.config.LogsConfig
import com.im.halochat.utils.plog.pLogs.formatter.TimeStampFormat
import com.im.halochat.utils.plog.pLogs.models.LogLevel
import com.im.halochat.utils.plog.utils.zipAll
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONObject

object LogUtil {
    private const val DEF_TAG = "logUtil_utils"

    fun init() {
        val base = FilePathUtil.getDownloadLogFolder().absolutePath
        PLog.applyConfigurations(
            LogsConfig(
                isLoggingEnabled = true,
                shouldLogToFile = true,
                shouldSaveToInternalStorage = true,
                timeStampFormat = TimeStampFormat.TIME_FORMAT_SIMPLE,
                maximumLogsMemoryBuffer = 2,
                maximumLogFileCount = 1,
                changeTimezoneToUTC = false,
                addNewLinesBetweenLogs = true,
                directoryName = "MyLogs",
                rootFolderPath = base,
                zippedFileExportPath = base + File.separator + "Exported"
            ), Constance.context
        )
    }

    // 调试日志：d(tag, obj, saveToFile, splitPrint)
    fun d(
        tag: String? = null,
        obj: Any?,
        saveToFile: Boolean = false,
        splitPrint: Boolean = false
    ) {
        // A null tag falls back to DEF_TAG, and a null obj is logged as the literal text "null"
        // instead of being skipped.
        val finalTag = tag ?: DEF_TAG
        val content = obj?.toString() ?: "null"

        // saveToFile wins over splitPrint, so file logging never chunks or pretty-prints the
        // content.
        if (saveToFile) {
            // 写入日志文件，不走 logJson
            PLog.logThis(finalTag, "-->", content, LogLevel.INFO)
        } else {
            // splitPrint skips JSON detection and prints the raw text in 1000-character pieces.
            if (splitPrint) {
                log(finalTag, content) { t, m -> Log.d(t, m) }
            } else {
                logJson(finalTag, content, false)
            }
        }
    }

    // 错误日志：e(tag, obj, saveToFile, e, splitPrint)
    fun e(
        tag: String? = null,
        obj: Any?,
        saveToFile: Boolean = false,
        e: Throwable? = null,
        splitPrint: Boolean = false
    ) {
        val finalTag = tag ?: DEF_TAG
        val content = obj?.toString() ?: "null"

        if (saveToFile) {
            // The overload is chosen by whether e is present. When saveToFile is false, e is never
            // logged at all.
            if (e == null) {
                PLog.logThis(finalTag, "-->", content, LogLevel.ERROR)
            } else {
                PLog.logThis(finalTag, "-->", content, e, LogLevel.ERROR)
            }
        } else {
            if (splitPrint) {
                log(finalTag, content) { t, m -> Log.e(t, m) }
            } else {
                logJson(finalTag, content, true)
            }
        }
    }

    private fun logJson(tag: String, message: String, isError: Boolean) {
        try {
            val str = message.trim()
            // JSON is detected on the trimmed text, but the untrimmed message is what gets parsed.
            // Only a leading brace or bracket counts, so text like "ok {…}" is treated as plain
            // text.
            val isJson = str.startsWith("{") || str.startsWith("[")

            val formatted = when {
                str.startsWith("{") -> JSONObject(message).toString(2)
                str.startsWith("[") -> JSONArray(message).toString(2)
                else -> message
            }
            // Pretty-printed JSON goes out in one Logcat call without chunking. Only non-JSON text
            // is split through log.
            if (isJson) {
                if (isError) {
                    Log.e(tag, formatted)
                } else {
                    Log.d(tag, formatted)
                }
            } else {
                log(tag, formatted) { t, m ->
                    if (isError) Log.e(t, m) else Log.d(t, m)
                }
            }
        } catch (e: Exception) {
            // Any parse failure, such as "{abc", logs the original message with a "-->" prefix at
            // error level, even when isError is false.
            Log.e(tag, "-->$message")
        }
    }

    /**
     * The message is split into consecutive 1000-character slices, each passed to logFunc. For
     * example, 2500 characters gives slices 0–1000, 1000–2000 and 2000–2500. An empty message logs
     * nothing.
     */
    private fun log(tag: String, msg: String, logFunc: (String, String) -> Unit) {
        val start = 0
        val maxLength = 1000
        var i = start
        val length = msg.length

        while (i < length) {
            val end = i + maxLength
            // This clamps the last slice to the string's end, so substring never goes past length.
            val substring: String = if (end < length) {
                msg.substring(i, end)
            } else {
                msg.substring(i, length)
            }
            logFunc(tag, substring)
            i += maxLength
        }
    }

    suspend fun uploadLogs(): String? {
        // 1. 优先尝试获取 SDK 的 log.db 并放到 downloadLogFolder 目录下
        val pathResult =
            AccountHelper.getInstance(HaloUtils.getUserId()).getLogDbPath()
        var logDbPath: String = ""
        // A non-zero result code leaves the path empty, so the database copy is skipped and the
        // upload goes ahead without it.
        if (pathResult.code == 0) {
            logDbPath = pathResult.data.orEmpty()
        }
        if (logDbPath.isNotEmpty()) {
            val srcFile = File(logDbPath)
            if (srcFile.exists()) {
                // The copy is placed under Logs/imsdk so the zip step, which archives the Logs
                // directory, includes it.
                val dstFile = File(FilePathUtil.getDownloadLogFolder(), "Logs/imsdk/log.db")
                dstFile.parentFile?.let { if (!it.exists()) it.mkdirs() }
                FileUtils.copyFile(srcFile, dstFile)
            }
        }

        // 2. 压缩：将 downloadLogFolder/Logs 下的所有日志文件压成 all-log.zip
        val outZip = File(FilePathUtil.getTempFolder(), "all-log.zip")
        // Deleting any earlier archive means the existence and size checks below can only pass for
        // this run's output.
        if (outZip.exists()) outZip.delete()
        // Suspends until the zip stream completes (true) or errors (false). The isActive checks
        // stop a second resume, or a resume after cancellation.
        val zipped = suspendCancellableCoroutine<Boolean> { cont ->
            val path =
                FilePathUtil.getDownloadLogFolder().absolutePath + "/Logs"
            zipAll(path, outZip.absolutePath).subscribeBy(
                onNext = { /* ignore */ },
                onError = { if (cont.isActive) cont.resume(false) },
                onComplete = { if (cont.isActive) cont.resume(true) }
            )
        }

        // 3. 上传压缩包
        if (zipped && outZip.exists() && outZip.length() > 0) {
            // FileProvider resolves the URI only if this authority, the package name plus
            // ".HaloProvider", matches a provider the app declares.
            val fpAuthority = Constance.context.packageName + ".HaloProvider"
            val logUri = FileProvider.getUriForFile(
                Constance.context,
                fpAuthority,
                outZip
            )
            val logUrl =
                HttpUtils.upLoadFile(logUri, "log")
            return logUrl
        } else {
            return null
        }
    }

    // 对外方法：一键上传日志并调用后端接口，返回 ReqResult，上传失败时返回 null
    suspend fun senUrlToServer(
        description: String = ""
    ): ReqResult? {
        val logUrl = uploadLogs()
        // A failed or blank upload returns null, and no report request is sent.
        if (logUrl.isNullOrBlank()) return null
        // 读取包版本
        val appVer = Tools.getPackageVersionName(Constance.context)
        // 构建请求体
        val reportReq = mapOf(
            "client_platform" to "Android",
            "app_version" to appVer,
            "problem_type" to 2,
            "problem_description" to description,
            "log_file_url" to logUrl,
            "image_urls" to arrayListOf<String>()
        )
        // 提交
        val result: ReqResult =
            AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
                "/api/v1/user/log-report",
                "",
                GsonTools.toJson(reportReq).toByteArray(Charsets.UTF_8)
            )
        // The server response is written to Logcat only, because saveToFile keeps its default of
        // false.
        d("HttpUtils---->", JSONUtil.toJson(result))
        return result
    }
}
