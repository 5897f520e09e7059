package com.im.halochat.ui.compose.chat.helper

import android.util.Log
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.isSystemTipsNew
import com.im.halochat.sdk.bean.MessageItemBean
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
import com.im.halochat.utils.UserUtils
import java.lang.reflect.Type

object ChatPayloadHelper {

    // Parses the payload with Gson; returns null and logs when parsing fails.
    private inline fun <reified T> parseGsonBean(json: String?): T? {
        return try {
            // The anonymous TypeToken subclass keeps the reified T, including generic arguments,
            // at runtime. A null json gives null without throwing, which callers treat the same as
            // a parse failure.
            GsonBuilder().create().fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
    }

    // Parses the payload with JSONUtil; returns null and logs when parsing fails.
    private inline fun <reified T> parseJsonBean(json: String?): T? {
        return try {
            val type: Type? = object : TypeToken<T>() {}.type
            // The `type!!` cannot fail because a TypeToken always has a type. Whatever JSONUtil
            // throws is caught below and becomes null.
            val bean: T? = JSONUtil.toBean(json, type!!)
            bean
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
    }

    /**
     * 直接返回 AnnotatedString + inlineContent Map，供 compose 渲染
     */
    fun analysisSystemMsgWithIcon(
        messageInfo: MessageItemBean
    ): Pair<AnnotatedString, Map<String, InlineTextContent>> {
        // Only new-style system tips are rendered here; anything else becomes empty text. Every
        // branch returns an empty inline-content map, so callers get no inline icons from this
        // function.
        if (!messageInfo.isSystemTipsNew()) return AnnotatedString("") to emptyMap()

        return when (messageInfo.payload_type) {
            217 -> {
                val bean = parseJsonBean<SendPermissionBean>(messageInfo.payload)
                if (bean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildSendPermissionMsgAnnotatedString(bean) to emptyMap()
            }

            210 -> {
                val dateBean = parseGsonBean<JoinGroupQrCode>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // Builder failures for this type are caught so that a bad QR-join payload
                    // renders as empty text and does not crash composition.
                    try {
                        buildQrcodeToGroupAnnotatedString(dateBean) to emptyMap()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnnotatedString("") to emptyMap()
                    }
                }
            }

            201 -> buildCreateGroupAnnotatedString() to emptyMap()

            402 -> {
                val pushDateBean = parseGsonBean<PushDateBean>(messageInfo.payload)
                // The cache lookup runs even when parsing failed, using an empty id. The payload's
                // `user_name` is replaced only when the user is cached; otherwise the name from
                // the payload is kept.
                val info = UserCache.get(pushDateBean?.user_id ?: "")
                if (info != null && pushDateBean != null) {
                    pushDateBean.user_name = UserUtils.getDisPlayName(info, false)
                }
                if (pushDateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildSettingMsgPushAnnotatedString(pushDateBean) to emptyMap()
            }

            602 -> {
                val coinGrabBean = parseJsonBean<CoinGrabBean>(messageInfo.payload)
                if (coinGrabBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildLuckyBoxString(coinGrabBean) to emptyMap()

            }

            202 -> {
                val dateBean = parseGsonBean<UpdateGroupBean>(messageInfo.payload)
                if (dateBean != null) {
                    buildUpdateGroupAnnotatedString(dateBean) to emptyMap()
                } else AnnotatedString("") to emptyMap()
            }

            213 -> {
                val dateBean = parseGsonBean<UpdateGroupNewBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // When the operator is the current user, the localized "you" text is used
                    // instead of the display name. An uncached operator yields an empty name.
                    val name = if (HaloUtils.getUserId() == dateBean.operator_user_id) {
                        LanguageUtils.getUiStringCommon(R.string.a_you)
                    } else {
                        UserUtils.getDisPlayName(
                            UserCache.get(dateBean.operator_user_id), false
                        ).takeIf { it.isNotEmpty() } ?: ""
                    }
                    buildUpdateGroupAnnotatedString2(dateBean, name) to emptyMap()
                }
            }

            204 -> {
                val dateBean = parseGsonBean<InviteOrRemoveGroupBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // Builder failures are turned into empty text. Type 205 parses the same bean
                    // without this guard.
                    val text = runCatching {
                        buildInviteGroupAnnotatedString(dateBean)
                    }.getOrNull()
                    if (text == null) {
                        AnnotatedString("") to emptyMap()
                    } else text to emptyMap()
                }
            }

            219 -> {
                val dateBean = parseGsonBean<GroupAddUserBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // This overwrites every user's `userName` with the cached display name before
                    // building. A user missing from the cache gets an empty name, even if the
                    // payload carried one.
                    dateBean.users.forEach { item ->
                        item.userName = UserUtils.getDisPlayName(
                            UserCache.get(item.uid), false
                        ).takeIf { it.isNotEmpty() } ?: ""
                    }
                    buildGroupAddUserString(dateBean) to emptyMap()
                }
            }

            205 -> {
                val dateBean = parseGsonBean<InviteOrRemoveGroupBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildRemoveGroupAnnotatedString(dateBean) to emptyMap()
            }

            203 -> {
                val dateBean = parseGsonBean<DisBandGroupBean>(messageInfo.payload)
                // This follows the same name-refresh rule as type 402. The payload name survives
                // when the user is not cached.
                val info = UserCache.get(dateBean?.user_id ?: "")
                if (info != null && dateBean != null) {
                    dateBean.user_name = UserUtils.getDisPlayName(info, false)
                }
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildDisBandGroupAnnotatedString(dateBean) to emptyMap()
            }

            206 -> {
                val dateBean = parseGsonBean<QuitMemberBean>(messageInfo.payload)
                val info = UserCache.get(dateBean?.user_id ?: "")
                if (info != null && dateBean != null) {
                    dateBean.user_name = UserUtils.getDisPlayName(info, false)
                }
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildQuitGroupAnnotatedString(dateBean) to emptyMap()

            }

            212 -> {
                val dateBean = parseJsonBean<GroupAdminChangedBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // This returns from the whole function, not just this branch: a payload with a
                    // null or empty admin list renders as empty text.
                    if (dateBean.admin_user_ids.isNullOrEmpty()) return AnnotatedString("") to emptyMap()
                    buildGroupAddAdminString(dateBean) to emptyMap()
                }

            }


            211 -> {
                val dateBean = parseJsonBean<GroupOwnerTransferBean>(messageInfo.payload)

                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupOwnerTransferString(dateBean) to emptyMap()
            }

            214 -> {
                val dateBean = parseJsonBean<GroupDesChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupDesChangeString(dateBean) to emptyMap()
            }

            220 -> {
                val dateBean = parseJsonBean<GroupDesOpenChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupRestrictedOpenString(dateBean) to emptyMap()
            }

            221 -> {
                val dateBean = parseJsonBean<GroupDesCloseChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupRestrictedAllCloseString(dateBean) to emptyMap()
            }

            222 -> {
                // This uses the same bean type as 221 but a different builder.
                val dateBean = parseJsonBean<GroupDesCloseChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupRestrictedCloseString(dateBean) to emptyMap()
            }

            223 -> {
                val dateBean = parseJsonBean<GroupScreenChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // A null operator id is looked up as an empty id. The name is passed both
                    // inside the formatted screenshot text and on its own to the builder.
                    val userName = UserUtils.getDisPlayName(
                        UserCache.get(dateBean.operator_user_id ?: ""), false
                    )
                    buildGroupScreenString(
                        dateBean,
                        LanguageUtils.getUiStringCommon(R.string.a_took_screenshot, userName),
                        userName
                    ) to emptyMap()
                }
            }

            224 -> {
                val dateBean = parseJsonBean<GroupScreenChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    val userName = UserUtils.getDisPlayName(
                        UserCache.get(dateBean.operator_user_id ?: ""), false
                    )
                    // This is identical to 223 except for the string resource: recording versus
                    // screenshot.
                    buildGroupScreenString(
                        dateBean,
                        LanguageUtils.getUiStringCommon(R.string.a_recording_screenshot, userName),
                        userName
                    ) to emptyMap()
                }
            }

            else -> {
                // Unsupported types are logged with their raw payload and shown as the "unknown
                // message" placeholder. Parse failures, by contrast, show empty text.
                LogUtil.e("aaaa", "aaaa top bottom :${messageInfo.payload}  me:${messageInfo.payload_type}")
                AnnotatedString(LanguageUtils.getUiStringCommon(R.string.a_unknown_message)) to emptyMap()
            }
        }
    }

}
