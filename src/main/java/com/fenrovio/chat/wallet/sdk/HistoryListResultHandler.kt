/*
 * Bridges a history-list callback to a suspended coroutine by resuming it with the list as
 * delivered, null included.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class HistoryListResultHandler(
    private val cor: CancellableContinuation<List<HistoryBean>?>
) : (List<HistoryBean>?) -> Unit {

    override fun invoke(result: List<HistoryBean>?) {
        cor.resume(result)
    }
}
