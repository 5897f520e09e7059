/*
 * Installs this object as the process-wide default uncaught-exception handler and keeps the
 * handler it replaced. On a crash it builds a text report with time, thread, device, OS, app
 * version, SDK version and stack trace, and logs it through LogUtil with a flush. It then writes
 * the report to a file in the configured directory and hands the exception on to the saved
 * handler. `init` must run first to enable file output and chaining, and `release` restores the
 * saved handler and clears the state.
 */
package base_b

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.quick.base.utils.log.LogUtil
import com.quick.base.utils.log.StackTraceUtil
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SdkCrashHandler : Thread.UncaughtExceptionHandler {

    const val TAG = "SdkCrashHandler"

    /**
     * Puts back whatever handler `init` captured; if `init` never ran, that value is null and the
     * default handler is set to null.
     */
    fun release() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        defaultHandler = null
        appContext = null
        crashLogDir = null
    }
    private var appContext: Context? = null
    private var crashLogDir: String? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context, crashLogDir: String) {
        this.appContext = context.applicationContext
        this.crashLogDir = crashLogDir
        // The previous handler is kept so `uncaughtException` can forward to it after the report
        // is stored.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * The report is logged, flushed and saved before forwarding, so it is recorded before the
     * previous handler runs; with no previous handler, nothing more happens here.
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val crashInfo = buildCrashLog(thread, throwable)
        LogUtil.e(TAG, crashInfo)
        LogUtil.flushLog()
        saveCrashLog(crashInfo)
        defaultHandler?.uncaughtException(thread, throwable)
    }

    @Suppress("DEPRECATION")
    fun buildCrashLog(thread: Thread, throwable: Throwable): String {
        val sb = StringBuilder()
        sb.appendLine("\n============ Crash Log ============")
        sb.appendLine(
            "Time   : ${
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()
                ).format(Date())
            }"
        )
        sb.appendLine("Thread : ${thread.name} (id=${thread.id})")
        sb.appendLine("Device : ${Build.MANUFACTURER} ${Build.MODEL}")
        sb.appendLine("OS     : Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        // `appInfo` returns an empty string without a context or package info, which leaves a
        // blank line in the report.
        sb.appendLine(appInfo())
        sb.appendLine("SDK    : ${EngineImpl.getVersionInfo()}")
        sb.appendLine("\n--- Exception ---")
        sb.appendLine(StackTraceUtil.getStackTraceString(throwable))
        sb.append("===================================\n ")
        return sb.toString()
    }

    fun saveCrashLog(crashInfo: String) {
        // Before `init`, or after `release`, the directory is null and no file is written.
        val dir = crashLogDir ?: return
        try {
            val logDir = File(dir)
            if (!logDir.exists()) logDir.mkdirs()
            // The name only goes down to the hour, and `FileWriter` without append overwrites, so
            // a second crash in the same hour replaces the earlier file.
            val fileName =
                "crash_${SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault()).format(Date())}.txt"
            val file = File(logDir, fileName)
            BufferedWriter(FileWriter(file)).use { writer ->
                writer.write(crashInfo)
                writer.flush()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to write crash log", e)
        }
    }

    fun appInfo(): String {
        val ctx = appContext ?: return ""
        try {
            val pm = ctx.packageManager
            val pkg = pm.getPackageInfo(ctx.packageName, 0)
            return "App    : ${ctx.packageName} (versionName=${pkg.versionName}, versionCode=${
                getVersionCode(
                    pkg
                )
            })"
        } catch (_: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(pkg: PackageInfo): Long {
        // From API 28 (P), `longVersionCode` is read as a long; older devices only have the int
        // `versionCode`, which is widened.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pkg.longVersionCode
        } else {
            pkg.versionCode.toLong()
        }
    }
}
