/*
 * Turns a list callback into a coroutine resume: each call resumes the held continuation
 * successfully with that list.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import kotlinx.coroutines.CancellableContinuation

private class GetAllHistoryListCallback(private val cor: CancellableContinuation<List<HistoryBean>>) : (List<HistoryBean>) -> Unit {
    override fun invoke(list: List<HistoryBean>) {
        cor.resumeWith(kotlin.Result.success(list))
    }
}
