/*
 * Makes a bot content's title and optional image Parcelable. The title is written as a plain
 * string, followed by a presence flag for the image and then the image's own fields.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotContentBean(
    val title: String? = null,
    val image: BotImageBean? = null
): Parcelable
{
    companion object CREATOR : Parcelable.Creator<BotContentBean> {
        override fun createFromParcel(parcel: Parcel): BotContentBean {
            return BotContentBean(
                parcel.readString(),
                if (parcel.readInt() != 0) BotImageBean.createFromParcel(parcel) else null )
        }

        override fun newArray(size: Int): Array<BotContentBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nullable values are preceded by a presence flag (0 = null, 1 = set)
        dest.writeString(this.title)
        if (this.image == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.image.writeToParcel(dest, flags)
        }
    }
}
