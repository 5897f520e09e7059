/*
 * Resumes a coroutine that waits for one history record with the first element of the callback
 * list, or with null when that list is null or empty.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class HistoryDetailResultHandler(
    private val cor: CancellableContinuation<HistoryBean?>
) : (List<HistoryBean>?) -> Unit {

    override fun invoke(result: List<HistoryBean>?) {
        cor.resume(result?.firstOrNull())
    }
}
