/*
 * Describes a sub-account whose wallets are keyed by chain, and copies it to a Parcel. It writes
 * id, name and addressIndex, then the map size, then each key followed by its SeriesWalletsBean.
 * The reader rebuilds a LinkedHashMap in that same sequence, so insertion order is kept.
 */
package com.fenrovio.chat.wallet.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class SubAccountBean(
    var id: String,
    var name: String,
    var addressIndex: Int,
    var seriesWallets: LinkedHashMap<String, SeriesWalletsBean>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        LinkedHashMap<String, SeriesWalletsBean>().apply {
            val size = parcel.readInt()
            repeat(size) {
                // The key is read before its wallet, matching writeToParcel. A repeated key would
                // replace the earlier entry.
                put(parcel.readString()!!, SeriesWalletsBean.createFromParcel(parcel))
            }
        }
    ) {
    }

    /**
     * The chain of an account holding a single chain (one imported by private key); null otherwise.
     */
    val chainType: String?
        get() = seriesWallets.keys.singleOrNull()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(addressIndex)
        parcel.writeInt(seriesWallets.size)
        seriesWallets.forEach {
            parcel.writeString(it.key)
            it.value.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubAccountBean> {
        override fun createFromParcel(parcel: Parcel): SubAccountBean {
            return SubAccountBean(parcel)
        }

        override fun newArray(size: Int): Array<SubAccountBean?> {
            return arrayOfNulls(size)
        }
    }
}
