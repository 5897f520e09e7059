/*
 * Bridges a callback that delivers the currency list to a suspended coroutine by resuming it with
 * the list as given, null included.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.CurrencyBean
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CurrencyListResultHandler(
    private val cor: CancellableContinuation<List<CurrencyBean>?>
) : (List<CurrencyBean>?) -> Unit {

    override fun invoke(result: List<CurrencyBean>?) {
        cor.resume(result)
    }
}
