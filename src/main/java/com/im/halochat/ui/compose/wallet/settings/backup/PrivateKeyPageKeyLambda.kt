/*
 * Builds a list item key by passing the index and its privateKeyList entry to key.
 */
package com.im.halochat.ui.compose.wallet.settings.backup

/** keyLambda(it) { key(it, privateKeyList[it]) } */
class PrivateKeyPageKeyLambda(
    private val key: (Int, PrivateKeyBean) -> Any,
    private val privateKeyList: List<PrivateKeyBean>
) : Function1<Int, Any> {
    override operator fun invoke(idx: Int) = key(idx, privateKeyList[idx])
}
