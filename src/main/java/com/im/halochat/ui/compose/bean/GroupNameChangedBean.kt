/*
 * Carries a group id and a new group name through a Parcel as two nullable strings.
 */
package com.im.halochat.ui.compose.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 群名字变更
 */
data class GroupNameChangedBean(
  val group_id: String? = "", // 群ID
  val name: String? = "", // 群名
): Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<GroupNameChangedBean> {
      override fun createFromParcel(parcel: Parcel): GroupNameChangedBean {
        return GroupNameChangedBean(
          parcel.readString(),
          parcel.readString(),
        )
      }

      override fun newArray(size: Int): Array<GroupNameChangedBean?> {
        return arrayOfNulls(size)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Writes id then name; createFromParcel reads them back in this same order, so swapping either
   * side would exchange the two values.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(group_id)
    dest.writeString(name)
  }
}
