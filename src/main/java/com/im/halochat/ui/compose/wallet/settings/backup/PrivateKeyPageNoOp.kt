package com.im.halochat.ui.compose.wallet.settings.backup

/** Click handler of a private key item that does nothing. */
internal object PrivateKeyPageNoOp : Function0<Unit> {
    /**
     * Single shared instance, so every item gets the same handler.
     */
    override operator fun invoke() {
        return
    }
}
