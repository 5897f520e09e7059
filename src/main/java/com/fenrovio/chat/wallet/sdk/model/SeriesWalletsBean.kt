/*
 * Holds one chain's wallet keys and addresses and copies them into an Android Parcel and back. The
 * read and write sides must handle fields in the same order: five strings, then a presence flag
 * for the address list, its size, and each BitTypeAddress item.
 */
package com.fenrovio.chat.wallet.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class SeriesWalletsBean(
    var chainType: String?,
    var walletAddress: String?,
    var privateKey: String?,
    var mnemonic: String?,
    var publicKey: String?,
    var btcSoftForkAddresess: List<BitTypeAddress>?
): Parcelable{
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                // The item count comes from the parcel, so a size of 2 reads two BitTypeAddress
                // items in order.
                val size = parcel.readInt()
                ArrayList<BitTypeAddress>(size).apply {
                    repeat(size) {
                        add(BitTypeAddress.CREATOR.createFromParcel(parcel))
                    }
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chainType)
        parcel.writeString(walletAddress)
        parcel.writeString(privateKey)
        parcel.writeString(mnemonic)
        parcel.writeString(publicKey)
        // 0 marks a null list, otherwise 1 is followed by the size and the items
        val addresses = btcSoftForkAddresess
        if (addresses == null) {
            parcel.writeInt(0)
            // Nothing follows the null flag, so the reader must not read a size in this case.
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(addresses.size)
        addresses.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeriesWalletsBean> {
        override fun createFromParcel(parcel: Parcel): SeriesWalletsBean {
            return SeriesWalletsBean(parcel)
        }

        override fun newArray(size: Int): Array<SeriesWalletsBean?> {
            return arrayOfNulls(size)
        }
    }
}
