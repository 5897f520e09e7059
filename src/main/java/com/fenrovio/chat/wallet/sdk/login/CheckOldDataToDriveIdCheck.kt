package com.fenrovio.chat.wallet.sdk.login

import com.fenrovio.chat.wallet.sdk.model.CloudBean

class CheckOldDataToDriveIdCheck(
    private val id: String?,
    private val callback: (Int, CloudBean?)->Unit
) {
    /**
     * Reports only code -1 or 0, never a bean; callers branch on the code.
     */
    suspend operator fun invoke() {
        // id not empty
        if(id != null && id.isNotEmpty()) callback.invoke(-1, null)
        // id is null or empty
        else callback.invoke(0, null)
    }
}
