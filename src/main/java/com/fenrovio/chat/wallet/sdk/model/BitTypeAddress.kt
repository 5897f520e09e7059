/*
 * Holds a type, an address, a private key and a name, and flattens them into a Parcel as four
 * strings in declaration order. The parcel constructor reads them back in that same order and
 * asserts that each is non-null. Because of that assertion, every field is a non-null type and
 * name has a default.
 */
package com.fenrovio.chat.wallet.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class BitTypeAddress(
        var type: String, var address: String, var privateKey: String,
        var name: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    /**
     * This order must stay in step with the parcel constructor, since values are matched by
     * position only.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(address)
        parcel.writeString(privateKey)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BitTypeAddress> {
        override fun createFromParcel(parcel: Parcel): BitTypeAddress {
            return BitTypeAddress(parcel)
        }

        override fun newArray(size: Int): Array<BitTypeAddress?> {
            return arrayOfNulls(size)
        }
    }
}
