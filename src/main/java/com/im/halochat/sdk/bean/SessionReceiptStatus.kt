/*
 * Carries one chat's read-receipt state across Android Parcel boundaries. writeToParcel writes the
 * message id, the chat id and the status, then a 0/1 flag before the optional ReadState. The
 * nested Creator, exposed as CREATOR, reads them back in exactly that order, so both sides must
 * change together.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

// 单个会话已读回执对象
data class SessionReceiptStatus(
    var cli_msg_id: String? = "",
    var chat_id: String? = "",
    var receipt_status: Int = 0,
    val read_state: ReadState? = null  // 已读数据中的个人已读消息
) : Parcelable {
    // 反序列化
    class Creator : Parcelable.Creator<SessionReceiptStatus> {
        override fun createFromParcel(parcel: Parcel): SessionReceiptStatus {
            return SessionReceiptStatus(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else ReadState.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SessionReceiptStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SessionReceiptStatus> = Creator()
    }

    // 序列化
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cli_msg_id)
        dest.writeString(chat_id)
        dest.writeInt(receipt_status)
        // A 0 means no ReadState follows; a 1 means its fields come next, written by its own
        // writeToParcel.
        if (read_state == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            read_state.writeToParcel(dest, flags)
        }
    }
}
