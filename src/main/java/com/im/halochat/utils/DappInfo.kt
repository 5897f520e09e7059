/*
 * Makes dapp details Parcelable by writing the five strings in a fixed order, which Creator reads
 * back in that same order to rebuild the object.
 */
package com.im.halochat.utils

import android.os.Parcel
import android.os.Parcelable

data class DappInfo(val id: String,val originalUrl: String,
    var url: String,
    var title: String = "",
    var icon: String = ""): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(originalUrl)
            writeString(url)
            writeString(title)
            writeString(icon)
        }
    }

    class Creator : Parcelable.Creator<DappInfo> {
        override fun createFromParcel(parcel: Parcel): DappInfo {
            // Each readString() is forced non-null with !!, so a parcel missing a field throws
            // instead of returning an object. The reads must stay in the same order as the writes
            // in writeToParcel.
            return DappInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DappInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DappInfo> = Creator()
    }

}
