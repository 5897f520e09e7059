/*
 * Makes a bot action's type and payload Parcelable. The layout is a presence flag and then the
 * type int, followed by a presence flag and then the payload's own fields. createFromParcel must
 * read these in the same order that writeToParcel writes them.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotActionDetailBean(
    val type: Int? = 0,
    val payload: BotPayloadBean? = null
): Parcelable
{
    companion object CREATOR : Parcelable.Creator<BotActionDetailBean> {
        override fun createFromParcel(parcel: Parcel): BotActionDetailBean {
            return BotActionDetailBean(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) BotPayloadBean.createFromParcel(parcel) else null )
        }

        override fun newArray(size: Int): Array<BotActionDetailBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nullable values are preceded by a presence flag (0 = null, 1 = set)
        if (this.type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.type)
        }

        if (this.payload == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.payload.writeToParcel(dest, flags)
        }
    }
}
