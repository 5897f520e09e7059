/*
 * Carries a picture's name, optional meta, thumbnail and image strings across Android Parcels;
 * writeToParcel and Creator must use one field order.
 */
package com.im.halochat.ui.chat.bean

import android.os.Parcel
import android.os.Parcelable

class PictureBean(
    val name: String, var meta: String? = "", var thumbnail: String = "", var img: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(meta)
        dest.writeString(thumbnail)
        dest.writeString(img)
    }

    class Creator : Parcelable.Creator<PictureBean> {
        override fun createFromParcel(parcel: Parcel): PictureBean {
            // Reads in writeToParcel's order; !! throws if name, thumbnail or img reads back null,
            // while meta may stay null.
            return PictureBean(parcel.readString()!!, parcel.readString(),parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PictureBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PictureBean> = Creator()
    }

}
