/*
 * Runs a suspend request in a caller-supplied coroutine scope and hands its payload to a callback
 * on the main thread, reducing every failure to null.
 */
package com.fenrovio.chat.wallet.sdk.net

import com.fenrovio.chat.wallet.sdk.model.BaseBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Http request proxy
 */
object WalletRequestProxy {
    fun <T> execute(
        scope: CoroutineScope,
        func: suspend () -> BaseBean<T>?,
        callback: (T?) -> Unit,
    ) {
        // The request itself runs on the scope's own dispatcher, and only the callback switches to
        // Dispatchers.Main.
        scope.launch {
            try {
                val result = func.invoke()
                // code 1 means the request succeeded
                if (result != null && result.code == 1) {
                    withContext(Dispatchers.Main) {
                        callback.invoke(result.data)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback.invoke(null)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback.invoke(null)
                }
            }
        }
    }
}
