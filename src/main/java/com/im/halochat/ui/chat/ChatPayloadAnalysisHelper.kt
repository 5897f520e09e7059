/*
 * Turns a message payload, a JSON body with text content and an entity list, into display text.
 * The single-argument form parses the JSON, checks each entity's range against the content and
 * attaches clickable spans. Mentions open a single chat with the mentioned user, and also get a
 * rounded background when they name the logged-in user; links open a web page screen. The
 * two-argument form only extracts the text, keeping a group sender prefix. Both return the raw
 * payload when parsing fails.
 */
package com.im.halochat.ui.chat

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.View
import com.google.gson.GsonBuilder
import com.im.halochat.R
import com.im.halochat.extension.dp2Px
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.mine.GlobalSettingManager
import com.im.halochat.ui.mine.WebViewActivity
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools

object ChatPayloadAnalysisHelper {
    /**
     * A new Gson instance is built on each call; any parse exception is logged and yields null,
     * and the payload is then returned unchanged as plain text.
     */
    fun analysisPayload(payload: String): SpannableString {
        val bean: PayLoadBean? = try {
            GsonBuilder().create().fromJson(payload, PayLoadBeanTypeToken().type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        if (bean == null) return SpannableString(payload)
        val ss = SpannableString(bean.content)
        bean.entities.forEach {
            // Entities are applied in list order, and an entity with a bad range or an unknown
            // type is skipped without stopping the rest.
            if (!isSpanRangeValid(ss, it)) return@forEach
            when (it.type) {
                "mention" -> {
                    analysisAtSpannable(ss, it)
                }

                "link" -> {
                    analysisLinkSpannable(ss, it)
                }
            }
        }
        return ss
    }

    /**
     * Written as offset <= length - entity.length rather than offset + entity.length <= length, so
     * a large length cannot overflow. For example, content of length 10 accepts offset 7 with
     * length 3 but rejects offset 8.
     */
    private fun isSpanRangeValid(ss: SpannableString, entity: Entity): Boolean =
        entity.offset >= 0 && entity.length >= 0 && entity.offset <= ss.length - entity.length

    /**
     * INCLUSIVE_EXCLUSIVE lets text inserted at the span start join the span; the url is passed as
     * both the page title and the address.
     */
    private fun analysisLinkSpannable(ss: SpannableString, entity: Entity) {
        ss.setSpan(object :
            HaloClickSpan(false, Constance.context.getColor(R.color.halo_c1)) {
            override fun onClick(widget: View) {
                // The click does nothing when no activity is currently shown.
                val currentShowActivity = ActivityTaskManager.getInstance().getCurrentShowActivity()
                currentShowActivity?.let {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtra("title", entity.url)
                    intent.putExtra("url", entity.url)
                    it.startActivity(intent)
                }
            }
        }, entity.offset, entity.offset + entity.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    private fun analysisAtSpannable(ss: SpannableString, entity: Entity) {
        ss.setSpan(object :
            HaloClickSpan(false, Constance.context.getColor(R.color.halo_c1)) {
            override fun onClick(widget: View) {
                val userInfo = ChatUserInfoHelper.getInstance().getUserInfo(
                    Tools.getChatId(
                        entity.user?.user_id ?: ""
                    )
                )
                // Without a cached user, the info is fetched through the settings manager, and the
                // chat opens only if that callback receives a non-null user.
                if (userInfo == null) {
                    GlobalSettingManager.getInstance().getUserInfo(
                        Tools.getChatId(
                            entity
                                .user?.user_id ?: ""
                        )
                    ) {
                        if (it != null) {
                            startSingleChat(entity)
                        }
                    }
                } else {
                    startSingleChat(entity)
                }
            }
        }, entity.offset, entity.offset + entity.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The mention is compared with the locally stored user id; only a mention of the current
        // user gets the rounded background on top of the click span.
        val userId = LocalDataHelper.getInstance(Constance.context)
            .getString("userId", "") ?: ""
        if (entity.user?.user_id == userId) {
            ss.setSpan(
                HaloRoundedBackgroundSpan(
                    Constance.context.getColor(R.color.halo_c1),
                    Constance.context.getColor(R.color.halo_b1),
                    10.dp2Px(Constance.context).toFloat(),
                    4.dp2Px(Constance.context).toFloat(),
                    1.dp2Px(Constance.context).toFloat()
                ),
                entity.offset,
                entity.offset + entity.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Opens the single chat with the mentioned user in the app's chat screen.
     */
    private fun startSingleChat(entity: Entity) {
        val chatId = Tools.getChatId(entity.user?.user_id ?: "")
        // Navigation needs both a shown activity and a registered nav controller; if either is
        // null, nothing happens.
        val currentShowActivity = ActivityTaskManager.getInstance().getCurrentShowActivity()
        // The chat is opened on the main thread, whichever thread calls this.
        currentShowActivity?.runOnUiThread {
            HaloNavControllerHolder.navController?.let { SessionUtils.navigateToSingleChat(it, chatId) }
        }
    }

    fun analysisPayload(payload: String, isGroup: Boolean): SpannableString {
        var bean: PayLoadBean? = null
        var fileName = ""
        if (isGroup && payload.isNotEmpty()) {
            // group payloads carry a "sender:" prefix in front of the JSON body
            val subP = payload.indexOf(":") + 1
            if (subP != -1) {
                fileName = payload.substring(0, subP)
                bean = try {
                    GsonBuilder().create()
                        .fromJson(payload.substring(subP).trim(), PayLoadBeanTypeToken().type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->${e.message}")
                    null
                }
            }
        } else {
            bean = try {
                GsonBuilder().create().fromJson(payload, PayLoadBeanTypeToken().type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->${e.message}")
                null
            }
        }
        if (bean == null) return SpannableString(payload)
        // The result is plain text with no spans; the sender prefix stays in front of the content
        // and is empty for non-group payloads.
        return SpannableString("$fileName${bean.content}")

    }
}
