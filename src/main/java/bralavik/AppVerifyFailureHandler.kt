/*
 * Turns a two-argument failure callback into a no-argument action that passes the
 * app-verify-failed code and description to the callback, then logs the failure.
 */
package bralavik

import com.quick.voice.api.ErrorCode
import voice_log.LogCode
import voice_log.Logger

class AppVerifyFailureHandler(private val onFailure: (Int, String) -> Unit) : () -> Unit {


        fun reportAppVerifyFailed() {
            val code = ErrorCode.AppVerifyFailed
            onFailure(code.code, code.desc)
            Logger.instance.log(LogCode.AppVerifyFailed, "App verify failed")
        }

        override fun invoke() = reportAppVerifyFailed()
    }
