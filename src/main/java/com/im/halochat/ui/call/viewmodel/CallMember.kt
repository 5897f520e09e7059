/*
 * Describes one call participant (user id, device type, and mic, video and top-screen flags) and
 * writes it to a Parcel by hand. The writer and the CREATOR reader must keep the same order: id,
 * then a presence flag with an optional device type, then three booleans stored as 0/1 ints.
 */
package com.im.halochat.ui.call.viewmodel

import android.os.Parcel
import android.os.Parcelable

data class CallMember(
    var user_id: String? = "",
    var device_type: Int? = 0,
    var isTopScreen: Boolean = false,
    var micEnable: Boolean = false,
    var videoEnable: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(user_id)
        // Cờ 0/1 đánh dấu device_type có giá trị hay null
        val deviceType = device_type
        // When device_type is null, only the 0 flag is written and the reader skips the value
        // read, so both sides stay aligned on the int sequence.
        if (deviceType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deviceType)
        }
        parcel.writeInt(if (isTopScreen) 1 else 0)
        parcel.writeInt(if (micEnable) 1 else 0)
        parcel.writeInt(if (videoEnable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CallMember> {
        override fun createFromParcel(parcel: Parcel): CallMember {
            return CallMember(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CallMember?> {
            return arrayOfNulls(size)
        }
    }
}
