package com.im.halochat.ui.compose.bean

import android.os.Parcel
import android.os.Parcelable
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem

/**
 * 群详情数据
 * `avatar` String? 群头像
 * `avatar_color` String? 群头像兜底色
 * `created_at` Long 创建时间，毫秒时间戳
 * `creator_uid` String? 群主uid
 * `description` String? 群描述
 * `gid` String? 客户端群id
 * `group_id` String? 服务器群id
 * `group_name` String? 群名称
 * `is_encryption` Int 0：非加密 1：加密
 * `join_type` Int 进群状态 1：需同意邀请 2：需要申请
 * `members_update_at` Long 群成员最后一次修改时间
 * `related_gid` String? 会话中的gid
 * `search_status` Int 0：可搜索 -3：不可搜索
 * `status` Int 状态，0：正常 1：屏蔽
 * `risk_end_time` Long 群封禁结束时间
 * `is_risk` Int 群是否存在风险 0：否 1：是
 */
data class GroupInfoBean(
  var avatar: String? = "",
  val avatar_color: String? = "",
  val created_at: Long = 0,
  val creator_uid: String? = "",
  var description: String? = "",
  val gid: String? = "",
  val group_id: String? = "",
  var group_name: String? = "",
  val is_encryption: Int = 0,
  var join_type: Int = 0,
  val members_update_at: Long = 0,
  val related_gid: String? = "",
  val search_status: Int = 0,
  var status: Int = 0,
  val risk_end_time: Long = 0,
  val is_risk: Int = 0,
  // join_status：群成员入群状态, 0: 未审核；  1：通过；  2：未通过；
  var join_status: Int = 0,
  // 群成员数
  var member_num: Int = 0,
  // join_mode：自己入群方式 1=由拥有者/管理者直接邀请 2=扫码 3=群主或管理员审核 4=搜索
  var join_mode: Int = 0,
)  : Parcelable {

  /**
   * Null strings become "", so the item never gets null for these four fields. The role
   * is always null.
   */
  fun toSearchMyAdminGroupsGroupItem(): SearchMyAdminGroupsGroupItem {
    return SearchMyAdminGroupsGroupItem(
      gid = gid ?: "",
      group_name = group_name ?: "",
      avatar = avatar ?: "",
      avatar_color = avatar_color ?: "",
      group_numbers = member_num,
      role = null,
    )
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<GroupInfoBean> {
      override fun createFromParcel(parcel: Parcel): GroupInfoBean {
        // Values are passed by position in constructor order, mirroring writeToParcel. A field
        // added to the class needs a matching write and read here at the same spot.
        return GroupInfoBean(
          parcel.readString(),
          parcel.readString(),
          parcel.readLong(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt(),
          parcel.readInt(),
          parcel.readLong(),
          parcel.readString(),
          parcel.readInt(),
          parcel.readInt(),
          parcel.readLong(),
          parcel.readInt(),
          parcel.readInt(),
          parcel.readInt(),
          parcel.readInt(),
        )
      }

      override fun newArray(size: Int): Array<GroupInfoBean?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Parcels carry no field names, so these 19 writes must stay in the same order and types as the
   * reads in CREATOR. Moving one shifts every later value, e.g. writing member_num before
   * join_status would swap the two on read.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(avatar)
    dest.writeString(avatar_color)
    dest.writeLong(created_at)
    dest.writeString(creator_uid)
    dest.writeString(description)
    dest.writeString(gid)
    dest.writeString(group_id)
    dest.writeString(group_name)
    dest.writeInt(is_encryption)
    dest.writeInt(join_type)
    dest.writeLong(members_update_at)
    dest.writeString(related_gid)
    dest.writeInt(search_status)
    dest.writeInt(status)
    dest.writeLong(risk_end_time)
    dest.writeInt(is_risk)
    dest.writeInt(join_status)
    dest.writeInt(member_num)
    dest.writeInt(join_mode)
  }
}
