/*
 * Holds the data for one lucky-box chat message as a Parcelable value. Only grabStatus and
 * senderId are var, so they can change after construction. grabStatus chooses which image
 * LuckyBoxMsg draws.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so every field listed
 * there is written and read back.
 */
@Parcelize
data class LuckBoxMsgData(
    val chainType: String? = null,
    val symbol: String? = null,
    val boxType: Int? = 0,
    val quantity: Int? = 0,
    val amount: String? = "",
    val coverType: Int? = 0,
    var grabStatus: Int = 0, // 0 - box not yet grabbed, 1 - box claimed, 2 - box expired
    val boxDesc: String? = null,
    val packetNo: Int? = 0,
    val deadline: Long = 0L,
    val chainIcon: String? = null,
    val tokenIcon: String? = null,
    var senderId: String? = null

) : Parcelable {

    /**
     * Fixed integer codes, numbered one to six, for kinds of box or transfer.
     */
    companion object {
        const val IDENTICAL = 1
        const val RANDOM = 2
        const val EXCLUSIVE = 3
        const val PRIVATESEND = 4
        const val PRIVATETRANSFER = 5
        const val GROUPTRANSFER = 6
    }
}
