/*
 * Holds a user's profile fields and turns them into display strings and into the smaller UserInfo
 * type. Every field has a default, so a partly filled record still builds. The display helpers
 * share countryName, which maps a two-letter country code to a country name.
 */
package com.im.halochat.ui.login.bean

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import java.util.Locale

/**
 * 用户信息（fetchUserInfo / 用户资料推送 / 黑名单列表返回的用户数据）
 * state: 2 已删除; gender: "1" 男 "2" 女, 其它为自定义; location/hometown 存 iso2 国家码
 */
data class UserInfoBean(
    var name: String? = "",
    var nick: String? = "",
    var short_name: String? = "",
    var city: String? = "",
    var country: String? = "",
    var province: String? = "",
    var user_id: String? = "",
    var avatar: String? = "",
    var avatar_color: String? = "",
    var first_name: String? = "",
    var last_name: String? = "",
    var username: String? = "",
    var remark_first_name: String? = "",
    var remark_last_name: String? = "",
    var account_type: String? = "",
    var state: Int? = 0,
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    var is_blocked: Boolean? = false,
    var is_official: Boolean? = false,
    var signature: String? = "",
    var CarouselUrl: List<String>? = null,
    var user_group_note: String? = "",
    var user_comment: String? = "",
    var bio: String = "",
    var hometown: String = "",
    var location: String = "",
    var gender: String? = null,
    var birthday: Long? = null,
    var voice_bio_url: String = "",
    var voice_bio_duration: Int = 0,
    var groups_num: Int? = 0,
    var register_time: Long? = 0,
    var is_risk: Int? = 0
) {

    /** 名 + 姓, 以一个空格隔开 */
    fun getFullName(): String {
        // Missing parts count as empty, and trim removes the joining space. With first_name "Ann"
        // and last_name null the result is "Ann". With both null it is an empty string.
        return ("${first_name ?: ""} ${last_name ?: ""}").trim()
    }

    fun getSex(): String {
        // "1" and "2" map to localized male and female labels. Any other value is returned as it
        // is, and null becomes an empty string.
        return when (gender) {
            "1" -> LanguageUtils.getUiStringCommon(R.string.profile_male)
            "2" -> LanguageUtils.getUiStringCommon(R.string.profile_female)
            else -> gender.orEmpty()
        }
    }

    /** location 存的是 iso2 国家码, 显示为国家名 */
    fun getLocationFormatWithIso(): String {
        return countryName(location)
    }

    fun getHometown(default: String): String {
        // A blank hometown returns the caller's default. A blank location in
        // getLocationFormatWithIso gives an empty string instead.
        if (hometown.isBlank()) return default
        return countryName(hometown)
    }

    private fun countryName(iso2: String?): String {
        if (iso2.isNullOrBlank()) return ""
        // Locale.displayCountry gives the name in the default display locale. When that name is
        // blank, the raw code is shown instead.
        val display = Locale("", iso2).displayCountry
        return display.ifBlank { iso2 }
    }

    fun toUserInfo(): UserInfo {
        // Only identity, name, remark, account-type, key-flag and state fields are carried over.
        // Profile details such as bio, gender, location and birthday are dropped.
        return UserInfo(
            avatar = avatar,
            avatar_color = avatar_color,
            name = name,
            user_id = user_id,
            username = username,
            first_name = first_name,
            last_name = last_name,
            remark_first_name = remark_first_name,
            remark_last_name = remark_last_name,
            account_type = account_type,
            have_user_key = have_user_key,
            have_group_key = have_group_key,
            state = state
        )
    }
}
