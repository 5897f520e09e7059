/*
 * Carries a wallet's password, change flag, account lists, backup data and version counters, and
 * writes them to an Android Parcel by hand. A Parcel stores no field names, so writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order and with the same types. Each
 * AccountBean is written with its own writeToParcel and read back through AccountBean.CREATOR.
 */
package com.fenrovio.chat.wallet.sdk.model

import android.os.Parcel
import android.os.Parcelable

data class WalletAccountBean(
    var password: String?,
    var isChange: Boolean,
    var t: Long = 0L,
    var accounts: List<AccountBean>,
    var invalidAccounts: List<AccountBean>? = null,
    var backupCloudData: String? = "",
    var version: Int = 2,
    var edited_version: Int = 0,
    var deleted_accounts: List<String> = arrayListOf(),
    var deleted_wallets: List<String> = arrayListOf()

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(password)
        // Stores the Boolean as 1 or 0. The reader treats any nonzero value as true.
        parcel.writeInt(if (isChange) 1 else 0)
        parcel.writeLong(t)
        // Writes the count before the elements so the reader knows how many AccountBean records
        // follow.
        parcel.writeInt(accounts.size)
        accounts.forEach { it.writeToParcel(parcel, flags) }
        // A leading 0/1 flag marks whether the nullable invalid account list follows
        if (invalidAccounts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(invalidAccounts!!.size)
            invalidAccounts!!.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(backupCloudData)
        parcel.writeInt(version)
        parcel.writeInt(edited_version)
        parcel.writeStringList(deleted_accounts)
        parcel.writeStringList(deleted_wallets)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Constructor arguments are positional, so each read below must line up with the matching
     * write in writeToParcel.
     */
    class Creator : Parcelable.Creator<WalletAccountBean> {
        override fun createFromParcel(parcel: Parcel): WalletAccountBean {
            return WalletAccountBean(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readLong(),
                mutableListOf<AccountBean>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(AccountBean.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else mutableListOf<AccountBean>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(AccountBean.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<WalletAccountBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletAccountBean> = Creator()
    }
}
