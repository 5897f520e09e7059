/*
 * Makes a single payload string Parcelable as one plain string, with no presence flag.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotPayloadBean(
    val content: String? = ""
): Parcelable
{
    companion object CREATOR : Parcelable.Creator<BotPayloadBean> {
        override fun createFromParcel(parcel: Parcel): BotPayloadBean {
            return BotPayloadBean( parcel.readString() )
        }

        override fun newArray(size: Int): Array<BotPayloadBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null content is kept as null, and the default "" is written as an empty string.
        dest.writeString(this.content)
    }
}
