/*
 * Parcelable holder for a selected dapp account, with wallet, account, address and chain fields
 * written and read by hand in a fixed order.
 */
package com.im.halochat.ui.compose.walletnew.dapp

import android.os.Parcel
import android.os.Parcelable

data class DappAccountPref(
    val walletId: String,
    val accountId: String,
    val accountName: String,
    val address: String,
    val chainId: Long,
    val chainType: String,
    val chainName: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must mirror createFromParcel exactly: four strings, then the chainId long,
     * then two strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(walletId)
        dest.writeString(accountId)
        dest.writeString(accountName)
        dest.writeString(address)
        dest.writeLong(chainId)
        dest.writeString(chainType)
        dest.writeString(chainName)
    }

    class Creator : Parcelable.Creator<DappAccountPref> {
        /**
         * Each !! throws a NullPointerException if a null string is read, for example when the
         * parcel was not written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = DappAccountPref(
            walletId = parcel.readString()!!,
            accountId = parcel.readString()!!,
            accountName = parcel.readString()!!,
            address = parcel.readString()!!,
            chainId = parcel.readLong(),
            chainType = parcel.readString()!!,
            chainName = parcel.readString()!!,
        )

        override fun newArray(size: Int) = arrayOfNulls<DappAccountPref>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DappAccountPref> = Creator()
    }
}
