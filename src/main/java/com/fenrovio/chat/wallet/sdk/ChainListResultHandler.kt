/*
 * Bridges a chain-list callback to a suspended coroutine, first handing the "Trending" entry to
 * the SDK inside the given scope.
 */
package com.fenrovio.chat.wallet.sdk

import com.fenrovio.chat.wallet.sdk.model.ChainBean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

internal class ChainListResultHandler(
    private val tempScope: CoroutineScope,
    private val sdk: HaloWalletSdk,
    private val cor: CancellableContinuation<LinkedHashMap<String, List<ChainBean>>?>
) : (LinkedHashMap<String, List<ChainBean>>?) -> Unit {

    override fun invoke(result: LinkedHashMap<String, List<ChainBean>>?) {
        tempScope.launch {
            sdk.addAllAccountTrending(result?.get("Trending"))
            // Resumes only after addAllAccountTrending returns; a null map passes null to both
            // calls.
            cor.resume(result)
        }
    }
}
