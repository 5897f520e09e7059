/*
 * Shows the text of one log file in a details view. The "path" extra is resolved against the app's
 * external "Halo/" files directory. The file is checked and read on the IO dispatcher, and the
 * text is handed to the main thread for display. Any exception in that coroutine goes to
 * mExceptionHandler, which only logs it, so the view then stays empty.
 */
package com.im.halochat.ui.setting

import android.os.Bundle
import android.util.Log
import com.im.halochat.base.BaseActivity
import com.im.halochat.databinding.ActivityDetailsBinding
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogDetailsActivity : BaseActivity<ActivityDetailsBinding>(ActivityDetailsBinding::inflate){
    /**
     * Catches failures from the launched coroutine, such as a rejected path, a missing file or a
     * null path, and logs them instead of letting them crash the process.
     */
    private val mExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("CoroutineExceptionHandler", "Caught $exception in context $context")
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        val dir = applicationContext.getExternalFilesDir("Halo/")
        val path = intent.getStringExtra("path")
        GlobalScope.launch(Dispatchers.IO + mExceptionHandler) {
            val file = File(dir, path)
            // Canonical paths resolve ".." segments, so a path such as "../x" that escapes the log
            // directory makes require throw before anything is read.
            require(isInsideDir(dir ?: File(""), file)) { "Invalid log path: $path" }
            val text = file.readText()
            withContext(Dispatchers.Main) {
                mBinding.tvDetail.text = text
            }
        }
    }

    /**
     * Example: base "/d/Halo" gives the prefix "/d/Halo/", so "/d/Halo/a.txt" passes while
     * "/d/HaloX/a.txt" fails. Adding the separator stops a sibling directory whose name starts
     * with the same text from passing.
     */
    private fun isInsideDir(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath == basePath || filePath.startsWith(prefix)
    }
}
