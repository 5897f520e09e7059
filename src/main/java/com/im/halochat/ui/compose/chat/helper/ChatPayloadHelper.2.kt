package com.im.halochat.ui.compose.chat.helper

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.isSystemTipsNew
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.call.bean.SendPermissionBean
import com.im.halochat.ui.chat.bean.DisBandGroupBean
import com.im.halochat.ui.chat.bean.GroupAddUserBean
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean
import com.im.halochat.ui.chat.bean.JoinGroupQrCode
import com.im.halochat.ui.chat.bean.QuitMemberBean
import com.im.halochat.ui.chat.bean.UpdateGroupBean
import com.im.halochat.ui.chat.bean.UpdateGroupNewBean
import com.im.halochat.ui.compose.bean.CoinGrabBean
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupDesCloseChangeBean
import com.im.halochat.ui.compose.bean.GroupDesOpenChangeBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.bean.GroupScreenChangeBean
import com.im.halochat.ui.mine.bean.PushDateBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import java.lang.reflect.Type

object ChatPayloadHelper {

    /**
     * 解析消息的展示文本。
     * 系统通知按 payload_type 拼出提示语；其余情况 isCopy=true 走 setMessage，isCopy=false 走 setMessage2。
     */
    suspend fun analysisMessage(messageInfo: MessageItemBean, isCopy: Boolean): String {
        val payloadJson = messageInfo.payload

        // ── 工具函数：统一 Gson/JSONUtil 解析 ──────────────────────────
        fun <T> gson(type: Type): T? = try {
            GsonBuilder().create().fromJson<T>(payloadJson, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}"); null
        }

        // Same contract as gson(), but parses through JSONUtil.toBean.
        fun <T> json(type: Type): T? = try {
            JSONUtil.toBean(payloadJson, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}"); null
        }

        // ── 工具函数：获取用户显示名（优先本地缓存，未命中时用 UserUtils.getUserInfo）──
        suspend fun userName(id: String?): Pair<UserInfo?, String> {
            // The local cache is tried first. A null id becomes "" for the UserUtils lookup. The
            // UserInfo is returned alongside the name so callers can tell whether a record was
            // found.
            val info = UserCache.get(id) ?: UserUtils.getUserInfo(id ?: "")
            val name = UserUtils.getDisPlayName(info, false)
            return info to name
        }

        // ── 群成员名字列表（同时回写成员的 user_name）─────────────────
        suspend fun members(bean: InviteOrRemoveGroupBean): List<String?> {
            // This writes the resolved name back into each member of the bean as a side effect.
            // Names are returned in payload order.
            return bean.member.also { list ->
                list.forEach { m ->
                    val (_, name) = userName(m.user_id)
                    m.user_name = name
                }
            }.map { it.user_name }
        }

        // ── 无法生成系统提示时，交给 setMessage / setMessage2 ─────────
        suspend fun fallback(): String = if (isCopy) setMessage(messageInfo) else setMessage2(messageInfo)

        // ── 未知消息 ──────────────────────────────────────────────────
        if (messageInfo.payload_type == 713) {
            return LanguageUtils.getUiStringCommon(R.string.a_unknown_message)
        }

        // ── 系统通知类型 ──────────────────────────────────────────────
        if (isSystemTipsNew(messageInfo)) {
            when (messageInfo.payload_type) {

                201 -> // 创建群
                    return LanguageUtils.getUiStringCommon(R.string.a_group_create_tips, HaloUtils.getName())

                202 -> { // 修改群名
                    val bean = gson<UpdateGroupBean>(object : TypeToken<UpdateGroupBean>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(R.string.a_group_change_tips, bean.user_name, bean.old_group_name, bean.group_name)
                }

                203 -> { // 解散群
                    val bean = gson<DisBandGroupBean>(object : TypeToken<DisBandGroupBean>() {}.type)
                    val (info, name) = userName(bean?.user_id ?: "")
                    // The name is overwritten only when a user record was found, so otherwise the
                    // payload's own user_name is kept. Types 202, 204, 205 and 210 overwrite it
                    // unconditionally.
                    if (info != null) bean?.user_name = name
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(R.string.a_group_disband_tips, bean.user_name)
                }

                204 -> { // 邀请入群
                    val bean = gson<InviteOrRemoveGroupBean>(object : TypeToken<InviteOrRemoveGroupBean>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    val mems = members(bean ?: return fallback())
                    if (mems.isEmpty()) return ""
                    // Only the first three member names are shown. Larger counts show the
                    // remainder, so a total of 5 with names A, B, C gives A, B, C and "2" more. An
                    // empty member list yields an empty string instead of a fallback.
                    return when (bean.invite_total_count) {
                        1 -> LanguageUtils.getUiStringCommon(R.string.a_group_invite_1, bean.user_name, mems[0])
                        2 -> LanguageUtils.getUiStringCommon(R.string.a_group_invite_2, bean.user_name, mems[0], mems[1])
                        3 -> LanguageUtils.getUiStringCommon(R.string.a_group_invite_3, bean.user_name, mems[0], mems[1], mems[2])
                        else -> {
                            val more = bean.invite_total_count - 3
                            LanguageUtils.getUiStringCommon(R.string.a_group_invite_more, bean.user_name, mems[0], mems[1], mems[2], more)
                        }
                    }
                }

                205 -> { // 移出群成员
                    val bean = gson<InviteOrRemoveGroupBean>(object : TypeToken<InviteOrRemoveGroupBean>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    val mems = members(bean ?: return fallback())
                    if (mems.isEmpty()) return ""
                    // Same layout as invites, driven by remove_total_count. A total of 4 shows
                    // three names plus 1 more.
                    return when (bean.remove_total_count) {
                        1 -> LanguageUtils.getUiStringCommon(R.string.a_group_removed_1, bean.user_name, mems[0])
                        2 -> LanguageUtils.getUiStringCommon(R.string.a_group_removed_2, bean.user_name, mems[0], mems[1])
                        3 -> LanguageUtils.getUiStringCommon(R.string.a_group_removed_3, bean.user_name, mems[0], mems[1], mems[2])
                        else -> {
                            val more = bean.remove_total_count - 3
                            LanguageUtils.getUiStringCommon(R.string.a_group_removed_more, bean.user_name, mems[0], mems[1], mems[2], more)
                        }
                    }
                }

                206 -> { // 成员退群
                    val bean = gson<QuitMemberBean>(object : TypeToken<QuitMemberBean>() {}.type)
                    val (info, name) = userName(bean?.user_id ?: "")
                    if (info != null && bean != null) bean.user_name = name
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(R.string.a_left_group_member, bean.user_name)
                }

                210 -> { // 加入群
                    val bean = gson<JoinGroupQrCode>(object : TypeToken<JoinGroupQrCode>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    if (bean != null) {
                        try { return LanguageUtils.getUiStringCommon(R.string.a_join_to_group, bean.user_name) }
                        catch (e: Exception) { e.printStackTrace() }
                    }
                }

                211 -> { // 转让群主
                    val bean = json<GroupOwnerTransferBean>(object : TypeToken<GroupOwnerTransferBean>() {}.type)
                    val (_, nameOp) = userName(bean?.operator_user_id)
                    val (_, nameNew) = userName(bean?.new_owner_id)
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_group_transfer_owner,
                        nameOp.ifEmpty { "" },
                        nameNew.ifEmpty { "" }
                    )
                }

                212 -> { // 修改管理员
                    val bean = json<GroupAdminChangedBean>(object : TypeToken<GroupAdminChangedBean>() {}.type)
                    val (_, nameOp) = userName(bean?.operator_user_id)
                    var ref = ""
                    val ids = bean?.admin_user_ids
                    // A missing or empty admin list falls back. Otherwise names are joined with "
                    // , ", so two ids give "A , B".
                    if (bean != null && ids != null && ids.isNotEmpty()) {
                        for (i in ids.indices) {
                            if (i > 0) ref += " , "
                            val (_, name) = userName(ids[i])
                            ref += name.ifEmpty { "" }
                        }
                    } else return fallback()
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_group_add_admin,
                        nameOp.ifEmpty { "" },
                        ref
                    )
                }

                213 -> { // 修改群名（新版）
                    val bean = gson<UpdateGroupNewBean>(object : TypeToken<UpdateGroupNewBean>() {}.type)
                    bean ?: return fallback()
                    // When the current user is the operator, the localized "you" replaces a
                    // looked-up name.
                    if (HaloUtils.getUserId() == bean.operator_user_id) {
                        val youStr = LanguageUtils.getUiStringCommon(R.string.a_you)
                        return LanguageUtils.getUiStringCommon(R.string.a_group_change_tips2, youStr, bean.new_name)
                    } else {
                        val (_, name) = userName(bean.operator_user_id)
                        return LanguageUtils.getUiStringCommon(R.string.a_group_change_tips2, name.ifEmpty { "" }, bean.new_name)
                    }
                }

                214 -> { // 修改群简介
                    val bean = json<GroupDesChangeBean>(object : TypeToken<GroupDesChangeBean>() {}.type)
                    val (_, name) = userName(bean?.operator_user_id)
                    var desc = ""
                    bean?.description?.let { desc = it }
                    // The description is English text built here, not a string resource. A null
                    // bean leaves desc empty and still produces the line rather than falling back.
                    return name.ifEmpty { "" } + " updated this group info: " + desc
                }

                217 -> { // 仅管理员可发言
                    val bean = json<SendPermissionBean>(object : TypeToken<SendPermissionBean>() {}.type)
                    // If the bean is null or formatting throws, this branch returns nothing and
                    // control leaves the when. It then reaches the setMessage/setMessage2 return
                    // at the end, not the unknown-message text.
                    val (_, name) = userName(bean?.operator_user_id)
                    // This branch never falls back. A failed parse passes null ids to userName and
                    // still returns the transfer tip.
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_changed_chat_permissions_only_admins_can_send_messages,
                        name.ifEmpty { "" }
                    )
                }

                219 -> { // 群加入新增用户
                    val bean = gson<GroupAddUserBean>(object : TypeToken<GroupAddUserBean>() {}.type)
                    var names = ""
                    bean ?: return fallback()
                    // Names are appended in user_ids order with no separator between them. An
                    // empty list passes an empty string to the tip.
                    for (uid in bean.user_ids) {
                        val (_, name) = userName(uid)
                        names += name.ifEmpty { "" }
                    }
                    return LanguageUtils.getUiStringCommon(R.string.a_group_add_user_tip, names)
                }

                220 -> { // 开启受限模式
                    val bean = json<GroupDesOpenChangeBean>(object : TypeToken<GroupDesOpenChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    // Restricted options are joined with a single space here. Type 222 joins with
                    // ", ".
                    val options = bean.restricted_actions.joinToString(" ")
                    return LanguageUtils.getUiStringCommon(R.string.a_group_restricted_mode_on_options, name.ifEmpty { "" }, options)
                }

                221 -> { // 关闭全部受限
                    val bean = json<GroupDesCloseChangeBean>(object : TypeToken<GroupDesCloseChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    return LanguageUtils.getUiStringCommon(R.string.a_group_restricted_all_close, name)
                }

                222 -> { // 关闭受限模式（部分选项）
                    val bean = json<GroupDesCloseChangeBean>(object : TypeToken<GroupDesCloseChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    val disabled = bean.disabled_actions.joinToString(", ")
                    return LanguageUtils.getUiStringCommon(R.string.a_group_restricted_mode_off_options, name.ifEmpty { "" }, disabled)
                }

                223 -> { // 截屏
                    val bean = json<GroupScreenChangeBean>(object : TypeToken<GroupScreenChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    return LanguageUtils.getUiStringCommon(R.string.a_took_screenshot, name)
                }

                224 -> { // 录屏
                    val bean = json<GroupScreenChangeBean>(object : TypeToken<GroupScreenChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    return LanguageUtils.getUiStringCommon(R.string.a_recording_screenshot, name)
                }

                402 -> { // 阅后即焚设置
                    val bean = gson<PushDateBean>(object : TypeToken<PushDateBean>() {}.type)
                    val (info, name) = userName(bean?.user_id)
                    bean ?: return fallback()
                    if (info != null) bean.user_name = name
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_system_destroy_setting,
                        bean.user_name,
                        Tools.getDestroyTimeStr(bean.expire_duration)
                    )
                }

                602 -> { // 红包领取
                    val bean = json<CoinGrabBean>(object : TypeToken<CoinGrabBean>() {}.type)
                    val amYourSender = HaloUtils.getUserId() == bean?.sender_id
                    // If the current user sent the box, the tip names who grabbed it. Otherwise it
                    // names the sender, as the current user being the one who claimed it.
                    if (amYourSender) {
                        val (_, name) = userName(bean?.grab_user_id)
                        // The name lookup runs before this null check, so a failed parse still
                        // performs one lookup before falling back.
                        bean ?: return fallback()
                        return LanguageUtils.getUiStringCommon(R.string.a_s_claimed_your_luckybox, name.ifEmpty { "" })
                    } else {
                        val (_, name) = userName(bean?.sender_id)
                        bean ?: return fallback()
                        return LanguageUtils.getUiStringCommon(R.string.a_you_claimed_s_luckybox, name.ifEmpty { "" })
                    }
                }

                else -> {
                    // Unrecognised system types get the unknown-message text; they never reach
                    // setMessage/setMessage2.
                    LogUtil.e("aaaa", "aaaa top :${messageInfo.payload}  me:${messageInfo.payload_type}")
                    return LanguageUtils.getUiStringCommon(R.string.a_unknown_message)
                }
            }
        }

        // ── 其他情况：交给 setMessage / setMessage2 ───────────────────
        return if (isCopy) setMessage(messageInfo) else setMessage2(messageInfo)
    }
}
