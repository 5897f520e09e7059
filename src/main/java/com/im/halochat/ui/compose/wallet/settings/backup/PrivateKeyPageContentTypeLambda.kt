/*
 * Returns null as the content type for every private key list index, but an out-of-range index
 * still throws.
 */
package com.im.halochat.ui.compose.wallet.settings.backup

/** contentTypeLambda(it) { null } */
class PrivateKeyPageContentTypeLambda(
    private val privateKeyList: List<PrivateKeyBean>
) : Function1<Int, Any?> {
    override operator fun invoke(idx: Int): Any? {
        privateKeyList[idx]
        return null
    }
}
