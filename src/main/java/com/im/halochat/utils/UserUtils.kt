/*
 * Helpers for the chat UI that work out user display names and avatars from several user bean
 * types, read account state codes, parse hex colours, fetch user info off the main thread, order
 * group members and choose the page to open for a user. Every getDisPlayName overload copies bean
 * fields into the parameter-based getDisPlayName, which tries in turn the deleted state, the "you"
 * label, remark names, real names and the plain name. The fetchers call package-level functions of
 * the same names inside withContext(Dispatchers.IO), or wrap a lookup in a 5-second
 * withTimeoutOrNull. navigateToUserPage puts these together: it reads UserCache or fetches, then
 * switches to Dispatchers.Main and picks a route from the deleted, bot and state checks. State 2
 * counts as deleted throughout.
 */
package com.im.halochat.utils

import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.theme.chatFileNormalCell
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchSessionUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.login.bean.UserInfoBean

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object UserUtils {

    /**
     * Prefers the trimmed avatar, then the trimmed avatar_color. An avatar of only spaces falls
     * through to the colour, and with neither set the result is an empty string.
     */
    fun getDisPlayAvatar(user: UserInfoBean): String {

        if (!user.avatar?.trim().isNullOrBlank()) return (user.avatar ?: "").trim()
        if (!user.avatar_color.isNullOrBlank()) return (user.avatar_color ?: "").trim()
        return ""
    }


    /**
     * Every isDelete overload is true only when state is exactly 2. A null state gives false, and
     * so does a null user for the overloads that take one.
     */
    fun isDelete(user: com.im.halochat.sdk.bean.UserInfo?): Boolean {
        if (user == null) return false
        var isDelete = false
        if (user.state != null) {
            isDelete = user.state!! == 2
        }
        return isDelete
    }

    fun isDelete(user: UserInfoBean?): Boolean {
        if (user == null) return false
        var isDelete = false
        if (user.state != null) {
            isDelete = user.state!! == 2
        }
        return isDelete
    }


    fun isDelete(user: SearchLocalUserInfoBean): Boolean {
        var isDelete = false
        if (user.state != null) {
            isDelete = user.state!! == 2
        }
        return isDelete
    }

    fun isDelete(user: SearchGlobalUserInfoBean): Boolean {
        var isDelete = false
        if (user.state != null) {
            isDelete = user.state!! == 2
        }
        return isDelete
    }

    fun isDelete(user: SearchSessionUserInfoBean): Boolean {
        var isDelete = false
        if (user.state != null) {
            isDelete = user.state!! == 2
        }
        return isDelete
    }

    fun isDelete(user: GroupMember): Boolean {
        var isDelete = false
        if (user.state != null) {
            isDelete = user.state!! == 2
        }
        return isDelete
    }

    /**
     * Compares account_type with the literal "robot", which is case-sensitive. A null account_type
     * gives false.
     */
    fun isBot(user: com.im.halochat.sdk.bean.UserInfo): Boolean {
        return user.account_type == "robot"
    }


    /**
     * Each tier returns as soon as it yields text. Example: remark first "", remark last "Lee",
     * first name "Ann" gives " Lee", which trims to "Lee", so "Lee" is returned and the real name
     * is never reached.
     */
    fun getDisPlayName(
        state: Int? = 0,
        remarkFirstName: String? = "",
        remarkLastName: String? = "",
        firstName: String? = "",
        lastName: String? = "",
        name: String? = "",
        userId: String? = "",
        showYou: Boolean = false,
        default: String = "",
    ): String {
        // The deleted check runs before showYou, so a deleted account shows "Delete Account" even
        // when it is the signed-in user.
        if (
            state?.takeIf { it == 2 } != null
        ) return "Delete Account"

        // The localized "you" label is used only when showYou is set and userId matches
        // HaloUtils.getUserId().
        if (showYou && userId.equals(HaloUtils.getUserId())) {
            return LanguageUtils.getUiStringCommon(R.string.a_you)
        }

        run {
            // Joining with a space and then trimming leaves no stray space when one half is
            // missing. Two null halves give a blank string, so control moves to the next tier.
            val displayName = ("${(remarkFirstName ?: "")} ${(remarkLastName ?: "")}").trim()
            if (displayName.isNotBlank()) {
                return displayName.trim()
            }
        }

        run {
            val displayName = ("${(firstName ?: "")} ${(lastName ?: "")}").trim()
            if (displayName.isNotBlank()) {
                return displayName.trim()
            }
        }

        run {
            // This tier checks only isNullOrEmpty, so name is returned untrimmed.
            if (!name.isNullOrEmpty()) return name
        }

        return default
    }

    fun getDisPlayName(user: SearchGlobalUserInfoBean): String {
        return getDisPlayName(
            state = user.state,
            remarkFirstName = user.remark_first_name,
            remarkLastName = user.remark_last_name,
            firstName = user.first_name,
            lastName = user.last_name,
            name = user.name,
        )
    }

    fun getDisPlayName(user: SearchUserInfoBean): String {
        return getDisPlayName(
            state = user.state,
            remarkFirstName = user.remark_first_name,
            remarkLastName = user.remark_last_name,
            firstName = user.first_name,
            lastName = user.last_name,
            name = user.name,
        )
    }

    fun getDisPlayName(user: GroupMemberInfo): String {
        return getDisPlayName(
            state = user.state,
            remarkFirstName = user.remark_first_name,
            remarkLastName = user.remark_last_name,
            firstName = user.first_name,
            lastName = user.last_name,
            name = user.name,
        )
    }

    /**
     * No name is passed here, so a member with no remark or real name gets the empty default.
     */
    fun getDisPlayName(user: GroupMember?): String {
        if (user == null) return ""
        return getDisPlayName(
            state = user.state,
            remarkFirstName = user.remark_first_name,
            remarkLastName = user.remark_last_name,
            firstName = user.first_name,
            lastName = user.last_name,
        )
    }

    /**
     * default is returned both for a null user and when no tier yields a name.
     */
    fun getDisPlayName(user: UserInfoBean?, default: String = ""): String {
        if (user == null) return default
        return getDisPlayName(
            state = user.state,
            remarkFirstName = user.remark_first_name,
            remarkLastName = user.remark_last_name,
            firstName = user.first_name,
            lastName = user.last_name,
            name = user.name,
            default = default,
        )
    }

    /**
     * Unlike getDisPlayName, this skips remark names and the "you" label. It tries the deleted
     * check, then first plus last name, then name, and otherwise returns "".
     */
    fun getRealName(user: com.im.halochat.sdk.bean.UserInfo?): String {
        if (user == null) return ""

        if (user.state?.takeIf { it == 2 } != null) return "Delete Account"
        run {
            val displayName = ("${user.first_name ?: ""} ${user.last_name ?: ""}").trim()
            if (displayName.isNotBlank()) return displayName
        }

        run {
            if (!user.name.isNullOrEmpty()) return user.name ?: ""
        }

        return ""
    }

    fun getRealName(user: UserInfoBean?): String {
        if (user == null) return ""

        if (user.state?.takeIf { it == 2 } != null) return "Delete Account"
        run {
            val displayName = ("${user.first_name ?: ""} ${user.last_name ?: ""}").trim()
            if (displayName.isNotBlank()) return displayName
        }

        run {
            if (!user.name.isNullOrEmpty()) return user.name ?: ""
        }

        return ""
    }

    /**
     * This is the only overload that passes userId and showYou, so it is the only one that can
     * return the "you" label.
     */
    fun getDisPlayName(user: com.im.halochat.sdk.bean.UserInfo?, showYou: Boolean = false): String {
        if (user == null) return ""
        return getDisPlayName(
            state = user.state,
            remarkFirstName = user.remark_first_name,
            remarkLastName = user.remark_last_name,
            firstName = user.first_name,
            lastName = user.last_name,
            name = user.name,
            userId = user.user_id,
            showYou = showYou,
        )
    }

    /**
     * Remark and real names are not mixed between the first and last parts. If only the remark
     * last name is set, the first part is "" and getDisPlayLastName returns the remark last name.
     * Example: remark last "Lee", first name "Ann" gives first "" and last "Lee".
     */
    fun getDisPlayFirstName(user: com.im.halochat.sdk.bean.UserInfo?): String {
        if (user == null) return ""


        if (user.state?.takeIf { it == 2 } != null) return "Delete Account"

        user.remark_first_name?.trim()?.takeIf { it.isNotBlank() }?.let { return it }

        if (!user.remark_last_name?.trim().isNullOrBlank()) return ""

        user.first_name?.trim()?.takeIf { it.isNotBlank() }?.let { return it }

        return ""
    }

    /**
     * Mirrors getDisPlayFirstName: the remark last name wins, and a lone remark first name makes
     * this part empty.
     */
    fun getDisPlayLastName(user: com.im.halochat.sdk.bean.UserInfo?): String {
        if (user == null) return ""

        user.remark_last_name?.trim()?.takeIf { it.isNotBlank() }?.let { return it }

        if (!user.remark_first_name?.trim().isNullOrBlank()) return ""

        user.last_name?.trim()?.takeIf { it.isNotBlank() }?.let { return it }

        return ""
    }

    /**
     * Returns the uppercased first character of name, e.g. "bob" gives "B". A null user or null
     * name gives "".
     */
    fun getNameFirstChar(user: com.im.halochat.sdk.bean.UserInfo?): String {
        if (user != null) {
            return user.name?.uppercase()?.take(1) ?: ""
        }
        return ""
    }

    fun getNameFirstChar(name: String?): String {
        return name?.uppercase()?.take(1) ?: ""
    }

    fun getAvatarColor(color: String, color1: Color? = null): Color {
        return hexToColor(color, color1)
    }

    /**
     * A null or empty colour gives color1, or chatFileNormalCell if color1 is null. Only 7- or
     * 9-character values go through blendedRGB with factor 0.1f and rgbToHex before parsing. Any
     * other length gets the same fallback.
     */
    fun getBubbleColor(color: String?, color1: Color? = null): Color {
        var color = color
        if (color.isNullOrEmpty()) return color1 ?: chatFileNormalCell
        if (color.length == 9 || color.length == 7) {
            color = rgbToHex(blendedRGB(color, 0.1f))
            return hexToColor(color, color1)
        }
        return color1 ?: chatFileNormalCell
    }

    /**
     * A 9-character input first goes through convertRgbaToArgb. After '#' is stripped, 6
     * characters parse as RGB and 8 as ARGB through android.graphics.Color.parseColor. Any other
     * length returns the fallback, or white if there is none.
     */
    fun hexToColor(hex: String, color: Color? = null): Color {
        try {
            val processedHex = if (hex.length == 9) {
                convertRgbaToArgb(hex).replace("#", "")
            } else {
                hex.replace("#", "")
            }

            return when (processedHex.length) {
                6 -> Color(android.graphics.Color.parseColor("#$processedHex"))  // 6位字符串RGB，默认
                8 -> Color(android.graphics.Color.parseColor("#$processedHex"))  // 8位字符串ARGB
                else -> {
                    if (color != null) return color else Color.White
                }  // 错误，默认
            }
        } catch (e: Exception) {
            // parseColor throws on characters that are not hex digits. Those failures land here
            // and return the same fallback as a wrong length.
            return if (color != null) color else Color.White
        }
    }

    /**
     * The fully qualified call goes to the package-level function of the same name, not to this
     * method, so there is no recursion. The lookup runs on Dispatchers.IO.
     */
    suspend fun getUserInfoAwait(userId: String): com.im.halochat.sdk.bean.UserInfo? {
        return withContext(Dispatchers.IO) { com.im.halochat.utils.getUserInfoAwait(userId) }
    }

    suspend fun getUserInfo(userId: String,skipSp: Boolean=false): com.im.halochat.sdk.bean.UserInfo? {
        return withContext(Dispatchers.IO) { com.im.halochat.utils.getUserInfo(userId, skipSp) }
    }

    /**
     * Null when the 5-second timeout elapsed or the user is unknown.
     */
    internal suspend fun getUserInfoAsync(userId: String): com.im.halochat.sdk.bean.UserInfo? =
        withTimeoutOrNull(5000L) { com.im.halochat.utils.getUserInfoAsync(userId) }

    /**
     * Null means the 5-second timeout elapsed; a failed lookup gives an empty list. The users
     * found are cached.
     */
    internal suspend fun getUserInfoListAsync(uids: List<String>): List<com.im.halochat.sdk.bean.UserInfo>? =
        withTimeoutOrNull(5000L) {
            // The lookup goes through the signed-in account's connectionsManager. A result code of
            // 0 counts as success, and a null data list on success becomes an empty list.
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.resolveUsersInfo(uids, true)
            val users = if (result.code == 0) result.data.orEmpty() else emptyList()
            // Only a non-empty result is written to UserCache.
            if (users.isNotEmpty()) UserCache.putAll(users)
            users
        }

    /**
     * Extra user infos do not matter, and duplicate uids are fine. Example: infos for a, b, c and
     * uids [a, a] give true. An empty uids list gives true when both lists are non-null.
     */
    fun containsAllUids(userInfos: List<com.im.halochat.sdk.bean.UserInfo>?, uids: List<String>?): Boolean {
        if (userInfos == null || uids == null) return false
        val userInfoUids = userInfos.map { it.user_id }.toSet()
        // 检查userInfoUids是否包含uids中的所有元素
        return userInfoUids.containsAll(uids)
    }

    /**
     * The size check runs before the set comparison. Example: infos [a, b] and uids [a, a] pass
     * the size check, but {a, b} ≠ {a}, so the result is false. Infos [a, a] and uids [a, a] give
     * true.
     */
    fun isSameUids(userInfos: List<com.im.halochat.sdk.bean.UserInfo>?, uids: List<String>?): Boolean {
        if (userInfos == null || uids == null) return false

        if (userInfos.size != uids.size) return false

        val userInfoUids = userInfos.map { it.user_id }.toSet()
        val uidsSet = uids.toSet()

        // 集合相等需要同时满足：大小相等且一个包含所有另一个的元素
        return userInfoUids == uidsSet
    }

    suspend fun getUserInfoList(uids: List<String>): List<com.im.halochat.sdk.bean.UserInfo> {
        return withContext(Dispatchers.IO) { com.im.halochat.utils.getUserInfoList(uids) }
    }

    suspend fun checkFriend(userId: String): Boolean {
        return withContext(Dispatchers.IO) { com.im.halochat.utils.checkFriend(userId) }
    }

    /**
     * Any exception from the lookup becomes null instead of reaching the caller.
     */
    suspend fun getMeAvatar(): String? {
        return withContext(Dispatchers.IO) {
            try {
                com.im.halochat.utils.getMeAvatar()
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * The signed-in user is never flagged. Every showFail overload is true only when have_user_key
     * is explicitly false, so a null value gives false.
     */
    fun showFail(user: SearchUserInfoBean): Boolean {
        if (user.userId == HaloUtils.getUserId()) return false
        return user.have_user_key == false
    }

    fun showFail(user: GroupMemberInfo): Boolean {
        if (user.userId == HaloUtils.getUserId()) return false
        return user.have_user_key == false
    }

    fun showFail(user: GroupMember): Boolean {
        if (user.user_id == HaloUtils.getUserId()) return false
        return user.have_user_key == false
    }

    /**
     * Group sessions check have_group_key and other sessions check have_user_key. Only an explicit
     * false counts, and a null session, null user_info or the signed-in user gives false.
     */
    fun showFailOpenChatFromSearch(session: Session?): Boolean {
        if (session == null) return false
        val userInfo = session.user_info ?: return false
        if (userInfo.user_id == HaloUtils.getUserId()) return false
        if (SessionUtils.isGroup(session)) {
            return userInfo.have_group_key.takeIf { it == false } != null
        } else {
            return userInfo.have_user_key.takeIf { it == false } != null
        }
    }

    fun isMe(userId: String?): Boolean {
        return userId == HaloUtils.getUserId()
    }

    /**
     * Returns the age as text, or "" for a null birthday. The year difference drops by one if this
     * year's birth month and day have not been reached. Example: a year difference of 24 with the
     * current day one day before the birthday gives 23. The current time comes from
     * Tools.getCurrentTime().
     */
    fun calculateAge(birthdayMillis: Long?): String {
        if (birthdayMillis == null) return ""
        val birthDate = Calendar.getInstance()
        birthDate.timeInMillis = birthdayMillis
        val currentDate = Calendar.getInstance()
        currentDate.timeInMillis = Tools.getCurrentTime()
        var age = currentDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR)
        val currentMonth = currentDate.get(Calendar.MONTH)
        val birthMonth = birthDate.get(Calendar.MONTH)
        val currentDay = currentDate.get(Calendar.DAY_OF_MONTH)
        val birthDay = birthDate.get(Calendar.DAY_OF_MONTH)
        if (currentMonth < birthMonth || (currentMonth == birthMonth && currentDay < birthDay)) {
            age--
        }
        // A birthday later than the current time would give a negative age, so the result is
        // clamped to "0".
        if (age < 0) age = 0
        return "$age"
    }

    /**
     * The caller's member objects are changed: every deleted member's role is set to 3 before
     * sorting, and this persists after the call.
     */
    fun sortGroupMembers(members: List<GroupMember>): List<GroupMember> {
        val current = HaloUtils.getUserId()
        // 1. 删除用户 Delete Account
        members.forEach {
            if (it.state == 2) { // 表示已删除
                it.role = 3
            }
        }

        // 2. 根据规则排序
        return members.sortedWith { a, b ->
            val aIsDeleted = a.state == 2
            // Deleted members go last. sortedWith is stable, so members that compare as 0 keep
            // their input order.
            val bIsDeleted = b.state == 2

            // 删除用户排在最后
            if (aIsDeleted && !bIsDeleted) return@sortedWith 1
            if (!aIsDeleted && bIsDeleted) return@sortedWith -1
            if (aIsDeleted && bIsDeleted) return@sortedWith 0

            // Roles 1 and 2 count as admin or owner. After that rule, the signed-in user sorts
            // ahead of others in the same group. Example: member(role 2), me(role null),
            // owner(role 1) sorts to owner, member, me.
            val aIsAdminOrOwner = a.role == 1 || a.role == 2
            val bIsAdminOrOwner = b.role == 1 || b.role == 2

            // 管理员与群主排在前面
            if (aIsAdminOrOwner && !bIsAdminOrOwner) return@sortedWith -1
            if (!aIsAdminOrOwner && bIsAdminOrOwner) return@sortedWith 1


            val aIsCurrent = a.user_id == current
            val bIsCurrent = b.user_id == current

            if (aIsCurrent && !bIsCurrent) return@sortedWith -1
            if (!aIsCurrent && bIsCurrent) return@sortedWith 1

            // 如果 a 和 b 都是管理员或群主，按角色值升序排列，1 在 2 前面
            if (aIsAdminOrOwner && bIsAdminOrOwner) {
                // Both members are admins or owners here, so role is non-null in practice. The
                // fallback of 3 only keeps compareTo total.
                return@sortedWith (a.role ?: 3).compareTo(b.role ?: 3)
            }

            return@sortedWith 0 // 如果都是普通用户，保持相对顺序不变
        }
    }

    /**
     * True only for an isRisk of exactly 1. A null value gives false.
     */
    fun userIsWarn(isRisk: Int?): Boolean {
        return isRisk?.takeIf { it == 1 } != null
    }

    /**
     * userCanChat and userIsBan are exact complements for the same status: 3 means banned.
     */
    fun userCanChat(status: Int): Boolean {
        return status != 3
    }

    fun userIsBan(status: Int): Boolean {
        return status == 3
    }

    /**
     * Status 4 means limited, which is separate from the ban check. A limited user can still chat
     * by userCanChat.
     */
    fun userIsLimit(status: Int): Boolean {
        return status == 4
    }


    suspend fun navigateToUserPage(
        userId: String,
        navController: NavController,
        isBanSkipByGroup: Boolean = false
    ) {
        // The signed-in user goes straight to the personal homepage, with no lookup.
        if (userId == HaloUtils.getUserId()) {
            navController.push(Destinations.PersonalHomepageScreen.route)
            return
        }

        // 如果UserCache已加载，直接使用缓存，否则重新获取远程数据
        val userInfo = if (UserCache.get(userId) != null) {
            UserCache.get(userId)
        } else {
            // On a cache miss, this fetches through getUserInfo on Dispatchers.IO with skipSp left
            // false.
            getUserInfo(userId)
        }

        // Navigation has to run on the main dispatcher. A null userInfo or null state returns
        // without navigating.
        withContext(Dispatchers.Main) {
            userInfo?.let { userInfo ->
                val state = userInfo.state ?: return@withContext
                // The deleted check comes first, so a deleted bot or deleted banned user always
                // opens the deleted screen. Bots of any other kind do not navigate, and ordinary
                // users open their info page.
                when {
                    // 账号已删除
                    isDelete(userInfo) -> {
                        // The profile page shows the deleted account (DeletedAccountScreen is no registered route).
                        navController.pushWithObjects(Destinations.UserScreenScreen.route, mapOf("UserInfo" to userInfo))
                    }

                    // 机器人账号 (both kinds open the robot page; ChatBotNewsScreen and ChatGptScreen are no registered routes)
                    isBot(userInfo) -> {
                        when (userInfo.bot_kind) {
                            UserInfoBotKind.Gd.value -> {
                                navController.pushWithObjects(Destinations.RebotHomepageScreen.route, mapOf("UserInfo" to userInfo))
                            }

                            UserInfoBotKind.Gpt.value -> {
                                navController.pushWithObjects(Destinations.RebotHomepageScreen.route, mapOf("UserInfo" to userInfo))
                            }
                        }
                    }

                    // 用户被禁用
                    state == 3 -> {
                        // When the page is opened from a group, a banned user's profile opens
                        // instead of the account-suspended screen.
                        if (isBanSkipByGroup) {
                            navController.pushWithObjects(Destinations.UserScreenScreen.route, mapOf("UserInfo" to userInfo))
                        } else {
                            navController.push(Destinations.AccountSuspend.route)
                        }
                    }

                    else -> {
                        navController.pushWithObjects(Destinations.UserScreenScreen.route, mapOf("UserInfo" to userInfo))
                    }
                }
            }
        }
    }


}
