/*
 * Describes an account with its wallets and writes it to a Parcel by hand. Fields go out in a
 * fixed positional order, and the parcel constructor reads them back in exactly that order. The
 * nested SeriesWalletsBean and SubAccountBean entries are written through their own writeToParcel
 * and rebuilt through their CREATORs.
 */
package com.fenrovio.chat.wallet.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class AccountBean(
        var id: String,
        var isDefault: Boolean,
        var name: String?,
        var uid: String?,
        var clientUid: String?,
        var mnemonic: String?,
        var nextAddressIndex: Int,
        var type: String,
        var seriesWallets: LinkedHashMap<String, SeriesWalletsBean>? = null,
        var derivedWallets: List<SubAccountBean> = mutableListOf()
) : Parcelable {
    /**
     * Mirrors writeToParcel step by step, because Parcel values carry no names; id and type are
     * read with a non-null assertion, since they are always written from non-null fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else LinkedHashMap<String, SeriesWalletsBean>().apply {
                // Reads the entry count, then that many key and wallet pairs. A LinkedHashMap
                // keeps the written order.
                repeat(parcel.readInt()) {
                    put(parcel.readString()!!, SeriesWalletsBean.CREATOR.createFromParcel(parcel))
                }

            },
            ArrayList<SubAccountBean>().apply {
                // Reads the list size, then that many entries; with a size of 0 the result is an
                // empty list.
                repeat(parcel.readInt()) {
                    add(SubAccountBean.CREATOR.createFromParcel(parcel))
                }
            })

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.run {
            writeString(this@AccountBean.id)
            // The Boolean is stored as an int, 1 or 0, and read back as non-zero.
            writeInt(if (this@AccountBean.isDefault) 1 else 0)
            writeString(this@AccountBean.name)
            writeString(this@AccountBean.uid)
            writeString(this@AccountBean.clientUid)
            writeString(this@AccountBean.mnemonic)
            writeInt(this@AccountBean.nextAddressIndex)
            writeString(this@AccountBean.type)
            // Null is encoded as a single 0. Otherwise 1, the size and then the pairs follow: two
            // wallets give 1, 2, key, wallet, key, wallet.
            if (this@AccountBean.seriesWallets == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(this@AccountBean.seriesWallets!!.size)
                seriesWallets?.forEach {
                    writeString(it.key)
                    it.value.writeToParcel(this, flags)
                }

            }

            // The count comes first so the reader knows how many entries follow.
            writeInt(derivedWallets.size)
            derivedWallets.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountBean> {
        override fun createFromParcel(parcel: Parcel): AccountBean {
            return AccountBean(parcel)
        }

        override fun newArray(size: Int): Array<AccountBean?> {
            return arrayOfNulls(size)
        }
    }

}
