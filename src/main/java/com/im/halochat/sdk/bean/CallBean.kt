/*
 * Carries a call's chat id, room id, media type and sender id as a Parcelable so it can be put
 * into a Parcel and rebuilt. writeToParcel and Creator must use the same field order.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 通话信息bean
 */
data class CallBean(
    var chat_id: String? = "",
    var room_id: String? = "",
    var media_type: Int = 0,
    var sender_id: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(chat_id)
        dest.writeString(room_id)
        dest.writeInt(media_type)
        dest.writeString(sender_id)
    }
    class Creator:Parcelable.Creator<CallBean>{
        override fun createFromParcel(parcel: Parcel): CallBean {
            // Reads back in write order: chat_id, room_id, media_type, sender_id. Changing one
            // side alone mixes up the values.
            return CallBean(parcel.readString(),parcel.readString(),parcel.readInt(),parcel.readString())
        }

        override fun newArray(size: Int): Array<CallBean?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallBean> = Creator()
    }
}
