/*
 * Pairs a group id with an optional GroupInfoBean and flattens both into a Parcel; writeToParcel
 * and createFromParcel must keep the same order: id string, int flag, then the bean's fields.
 */
package com.im.halochat.ui.compose.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 群信息变更
 */
data class GroupInfoChangedBean(
  val group_id: String? = "", // 群ID
  val data: GroupInfoBean? = null,
) : Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<GroupInfoChangedBean> {
      override fun createFromParcel(parcel: Parcel): GroupInfoChangedBean {
        return GroupInfoChangedBean(
          parcel.readString(),
          if (parcel.readInt() == 0)  null else
            GroupInfoBean.CREATOR.createFromParcel(parcel)
        )
      }

      override fun newArray(size: Int): Array<GroupInfoChangedBean?> {
        return arrayOfNulls(size)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(group_id)
    // Flag 0 means null data, so the reader skips the bean; flag 1 means its fields follow.
    if (data == null) dest.writeInt(0)
    else {
      dest.writeInt(1)
      data.writeToParcel(dest, flags)
    }
  }

}
