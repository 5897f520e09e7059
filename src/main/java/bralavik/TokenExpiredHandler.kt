/*
 * Passes the token-expired code and description to onError first, then notifies recordEvent's
 * event dispatcher of the expired token.
 */
package bralavik

import com.quick.voice.api.ErrorCode

class TokenExpiredHandler(
    private val onError: (Int, String) -> Unit,
    private val recordEvent: RecordEvent,
    private val token: String) : () -> Unit {


        fun handleTokenExpired() {
            val code = ErrorCode.TokenExpired
            onError(code.code, code.desc)
            recordEvent.eventDispatcherOf().onTokenExpired(token)        }

        override fun invoke() = handleTokenExpired()
    }
